/* Stand-in for the app's feed server and media server, which can't be had here. It serves the articles, apps
 * and images of a data folder on this machine (localhost) only.
 * Run: java -cp <gson jar> stubs/java/feedserver/FeedServer.java <data folder> <port> <key> */
package feedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class FeedServer {
    private final File dataFolder;
    private final String key;
    private final HttpServer server;

    public FeedServer(File dataFolder, int port, String key) throws IOException {
        this.dataFolder = dataFolder;
        this.key = key;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/articles", exchange -> feed(exchange, "articles.json", "publishDate"));
        server.createContext("/relatedApps", exchange -> feed(exchange, "apps.json", "lastUpdate"));
        server.createContext("/media", this::media);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> parameters = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            parameters.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return parameters;
    }

    /** The items of the file whose date field is later than the asked date, as {"data":[...]}. */
    private void feed(HttpExchange exchange, String file, String dateField) throws IOException {
        if (!key.equals(exchange.getRequestHeaders().getFirst("X-Authorization"))) {
            send(exchange, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long date = Long.parseLong(query(exchange).getOrDefault("date", "0"));
        JsonArray data = new JsonArray();
        try (Reader reader = new FileReader(new File(dataFolder, file), StandardCharsets.UTF_8)) {
            for (JsonElement item : new JsonParser().parse(reader).getAsJsonArray()) {
                if (item.getAsJsonObject().get(dateField).getAsLong() > date) {
                    data.add(item);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The image named by url from the data folder's images. */
    private void media(HttpExchange exchange) throws IOException {
        String name = query(exchange).getOrDefault("url", "");
        File image = new File(new File(dataFolder, "images"), name);
        if (name.isEmpty() || !image.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, URLConnection.guessContentTypeFromName(name), Files.readAllBytes(image.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new FeedServer(new File(args[0]), Integer.parseInt(args[1]), args[2]).start();
        System.out.println("Feed server stand-in on http://localhost:" + args[1]);
    }
}

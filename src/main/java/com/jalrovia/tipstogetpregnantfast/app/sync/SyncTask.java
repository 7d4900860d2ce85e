/*
 * Pulls articles and then recommended apps from the feed server on a background thread and merges
 * them into the local tables. For each type, the newest stored date is sent with the request, and
 * Gson maps the reply's data array into model objects. Each object either updates the stored row
 * with the same RemoteId or is saved as a new row. Completion is announced with a SyncEvent
 * carrying true.
 */
package com.jalrovia.tipstogetpregnantfast.app.sync;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrovia.tipstogetpregnantfast.app.database.App;
import com.jalrovia.tipstogetpregnantfast.app.database.Article;
import com.jalrovia.tipstogetpregnantfast.app.rest.ApiClient;
import com.jalrovia.tipstogetpregnantfast.app.rest.ApiService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class SyncTask extends AsyncTask<Void, Void, Void> {

    private final String tag = SyncTask.class.getSimpleName();

    private ApiClient apiClient;
    private ApiService apiService;

    private boolean debugMode = false;

    public SyncTask(String feedServer, String appKey) {
        apiClient = new ApiClient(feedServer, appKey);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The service is fetched here, on the background thread, and reused for both requests.
        apiService = apiClient.getApiService();

        //ARTICLES
        int lastArticleDate = Article.getLastDate();

        ArrayList<Article> arrayArticles = new ArrayList<>();

        try {
            Response response = apiService.articlesList(lastArticleDate);
            Gson gson = new Gson();
            String json = new String(((TypedByteArray) response.getBody()).getBytes());

            Log.e(tag, json);

            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(json).getAsJsonObject();
            JsonArray jsonArray = object.get("data").getAsJsonArray();

            for (JsonElement element : jsonArray) {
                // Gson fills fields by their Java names, so the JSON keys must match id, title,
                // publishDate and the other field names.
                Article article = gson.fromJson(element, Article.class);
                arrayArticles.add(article);
            }
        } catch (Exception ignore) { }

        for(Article article: arrayArticles) {
            if(Article.existsArticle(article.id)) {
                Article item = Article.getArticle(article.id);
                // Only the server-fed columns are copied, so the local Favorite and Read flags
                // survive an update; a negative publishDate skips the row.
                if(article.publishDate >= 0) {
                    item.title = article.title;
                    item.text = article.text;
                    item.publishDate = article.publishDate;
                    item.thumb = article.thumb;
                    item.images = article.images;
                    item.save();
                }
            }else{
                article.save();
            }
        }

        //APPS
        int lastAppDate = App.getLastDate();

        ArrayList<App> arrayApps = new ArrayList<>();

        try {
            Response response = apiService.relatedAppsList(lastAppDate);
            Gson gson = new Gson();
            String json = new String(((TypedByteArray) response.getBody()).getBytes());

            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(json).getAsJsonObject();
            JsonArray jsonArray = object.get("data").getAsJsonArray();

            for (JsonElement element : jsonArray) {
                App app = gson.fromJson(element, App.class);
                arrayApps.add(app);
            }

        } catch (Exception ignore) { }

        for(App app: arrayApps) {
            if(App.existsApp(app.id)) {
                App item = App.getApp(app.id);
                // Same merge as for articles: an app with a negative lastUpdate leaves the stored
                // row unchanged.
                if(app.lastUpdate >= 0) {
                    item.title = app.title;
                    item.description = app.description;
                    item.lastUpdate = app.lastUpdate;
                    item.image = app.image;
                    item.url = app.url;
                    item.save();
                }
            }else{
                app.save();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground and posts the event that SplashActivity
        // waits for.
        EventBus.getDefault().post(new SyncEvent(true));
        if(debugMode) Log.e(tag, "EventBus");
    }
}

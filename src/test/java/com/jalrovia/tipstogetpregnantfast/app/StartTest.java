/*
 * Runs the start path from SplashActivity. It covers the sync of articles and apps from the feed
 * server into the database, and a second sync that fetches only newer articles. It also covers a
 * sync that ends after the splash has stopped, the register call, a feed server that is not
 * running, and a first start with no network. Tests that need data start the server themselves,
 * either on the shared feed data or on a copy in a temporary folder that the test then edits.
 */
package com.jalrovia.tipstogetpregnantfast.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jalrovia.tipstogetpregnantfast.R;
import com.jalrovia.tipstogetpregnantfast.app.database.App;
import com.jalrovia.tipstogetpregnantfast.app.database.Article;
import com.jalrovia.tipstogetpregnantfast.app.main.MainActivity;
import com.jalrovia.tipstogetpregnantfast.app.main.SplashActivity;
import com.jalrovia.tipstogetpregnantfast.app.rest.ApiClient;
import com.jalrovia.tipstogetpregnantfast.app.rest.ApiService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class StartTest extends AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startSyncsArticlesAndAppsThenOpensMain() throws Exception {
        sync();
        // Three articles and two apps land in the database, carrying the fields from the feed.
        assertEquals(3, Article.getTotalArticles());
        assertEquals(2, App.getTotalApps());
        assertEquals("Take it easy", Article.getArticle(3).title);
        assertEquals("com.example.babynames", App.getApp(2).url);
    }

    @Test
    public void secondSyncUpdatesNewerArticleAndKeepsFavorite() throws Exception {
        // The feed files are copied into a temporary folder, so this test can rewrite them without
        // touching the data the other tests read.
        File data = folder.newFolder();
        for (String file : new String[] {"articles.json", "apps.json"}) {
            Files.copy(new File("stubs/feed-data", file).toPath(), new File(data, file).toPath());
        }
        startServer(data);
        launch();
        Article favorite = Article.getArticle(2);
        // Marked as a favourite locally before the second sync, to show the update keeps that
        // flag.
        favorite.favorite = true;
        favorite.save();

        // Article 2 is changed and newer than any stored; article 1 is changed but not newer, so it is not asked for
        Path articles = new File(data, "articles.json").toPath();
        // Raises article 2's publish value from 1420156800 to 1420329600 and changes its title.
        // Article 1's title changes too, but its publish value is left alone.
        Files.write(articles, new String(Files.readAllBytes(articles), StandardCharsets.UTF_8)
                .replace("Eat well, sleep well", "Eat well").replace("1420156800", "1420329600")
                .replace("Know your", "Learn your").getBytes(StandardCharsets.UTF_8));
        // A second launch runs the sync again on the same server, against the edited files.
        launch();

        // Still three rows: the changed article replaces its stored row instead of being added.
        assertEquals(3, Article.getTotalArticles());
        Article updated = Article.getArticle(2);
        assertEquals("Eat well", updated.title);
        assertEquals(1420329600, updated.publishDate);
        assertTrue(updated.favorite);
        // Article 1 keeps the title from the first sync, markup included, showing it was not
        // fetched again.
        assertEquals("Know your <b>fertile window</b>", Article.getArticle(1).title);
    }

    @Test
    public void syncEndingWhileSplashIsStoppedStillOpensMain() throws Exception {
        startServer(new File("stubs/feed-data"));
        List<Runnable> sync = new ArrayList<>();
        // Collects the sync's AsyncTask work in a list instead of running it. This lets the splash
        // be paused and stopped before any of that work runs.
        ShadowPausedAsyncTask.overrideExecutor(sync::add);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop();
        // Running the work now delivers its result to a stopped activity, which must still finish
        // and start MainActivity.
        sync.forEach(Runnable::run);
        waitFor(splash.get()::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        splash.destroy();
    }

    @Test
    public void registerSendsTheEmail() throws Exception {
        startServer(new File("stubs/feed-data"));
        String feedServer = RuntimeEnvironment.getApplication().getString(R.string.feed_server);
        // The app's own ApiService sends the register request. A second interface, built with a
        // plain RestAdapter on the same endpoint, is driven the same way.
        ApiService service = new ApiClient(feedServer, "key").getApiService();
        com.jalrovia.studytips.app.rest.ApiService studyTips = new RestAdapter.Builder().setEndpoint(feedServer).build()
                .create(com.jalrovia.studytips.app.rest.ApiService.class);
        // Each call must throw; fail catches a call that returned normally.
        for (Runnable register : new Runnable[] {() -> service.register("me@example.com"), () -> studyTips.register("me@example.com")}) {
            try {
                register.run();
                fail();
            } catch (RetrofitError e) {
                // The request went out: the stand-in has no /register and answers 404
                assertEquals(RetrofitError.Kind.HTTP, e.getKind());
            }
        }
    }

    @Test
    public void feedServerDownStoresNothingAndGoesOn() {
        // No server was started here, so the sync fails. The splash still opens MainActivity, and
        // nothing is stored.
        launch();
        assertEquals(0, Article.getTotalArticles());
        assertEquals(0, App.getTotalApps());
    }

    @Test
    public void offlineFirstStartShowsAlertWhoseOkClosesSplash() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline before the splash is built.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(context.getString(R.string.title_no_connection), shadowOf(alert).getTitle());
        assertEquals(context.getString(R.string.msg_connection_failure), shadowOf(alert).getMessage());
        assertFalse(splash.isFinishing());
        // The alert keeps the splash open until OK is pressed. OK then finishes it without
        // starting any activity.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}

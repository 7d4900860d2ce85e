package com.jalrovia.tipstogetpregnantfast.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.jalrovia.tipstogetpregnantfast.R;
import com.jalrovia.tipstogetpregnantfast.app.main.MainActivity;
import com.jalrovia.tipstogetpregnantfast.app.main.SplashActivity;

import feedserver.FeedServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android does, from SplashActivity, against the feed server stand-in of stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private FeedServer server;

    /**
     * Stops any running server first: a second HttpServer on the same port fails to bind.
     */
    protected void startServer(File dataFolder) throws Exception {
        stopServer();
        // Port and key come from the app's own resources, so its requests reach this server and
        // pass the X-Authorization check.
        String feedServer = RuntimeEnvironment.getApplication().getString(R.string.feed_server);
        server = new FeedServer(dataFolder, Uri.parse(feedServer).getPort(),
                RuntimeEnvironment.getApplication().getString(R.string.app_key));
        server.start();
    }

    /**
     * Runs after every test and frees the port for the next one.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds: loaders, AsyncTask and the image loader use threads of their own. */
    protected static void waitFor(BooleanSupplier condition) {
        // Fails after ten seconds of wall time.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs main-thread work posted by background threads, such as loader results, before
            // each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so one that holds at the deadline still passes.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches SplashActivity and waits until it has opened MainActivity; returns that intent. */
    protected static Intent launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Activity activity = splash.get();
        // The splash finishes itself once it has started MainActivity.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        splash.pause().stop().destroy();
        return next;
    }

    /** The list that the fragment shown in MainActivity holds, once the loader has filled it with rows. */
    protected static ListView shownList(FragmentActivity activity, int listId, int rows) {
        ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_articles)
                .getView().findViewById(listId);
        // Waits for an exact count: more or fewer rows time out.
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /** Syncs the stand-in's default data. */
    protected void sync() throws Exception {
        // Only the syncing splash runs here. The returned MainActivity intent is not started.
        startServer(new File("stubs/feed-data"));
        launch();
    }
}

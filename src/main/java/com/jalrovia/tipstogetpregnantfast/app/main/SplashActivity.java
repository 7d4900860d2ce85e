/*
 * Shows a splash screen while a SyncTask pulls articles and apps from the feed server, then moves
 * on to MainActivity once a successful SyncEvent arrives over EventBus. The sync starts when the
 * device is online or articles are already stored. Otherwise an alert reports the missing
 * connection and the splash stays.
 */
package com.jalrovia.tipstogetpregnantfast.app.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalrovia.tipstogetpregnantfast.R;
import com.jalrovia.tipstogetpregnantfast.app.util.AlertHelper;
import com.jalrovia.tipstogetpregnantfast.app.helpers.NetworkHelper;
import com.jalrovia.tipstogetpregnantfast.app.database.Article;
import com.jalrovia.tipstogetpregnantfast.app.sync.SyncEvent;
import com.jalrovia.tipstogetpregnantfast.app.sync.SyncTask;

import de.greenrobot.event.EventBus;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashActivity extends FragmentActivity {

    private final String tag = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window flags and features are set before super.onCreate and setContentView, since
        // requestFeature fails once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new SplashFragment())
                    .commit();
        }

        NetworkHelper networkHelper = new NetworkHelper(SplashActivity.this);

        // With no network but stored articles the sync still runs, so the app can open on its
        // cached content.
        if(networkHelper.isOnline() || Article.getTotalArticles() > 0) {
            String appKey = getResources().getString(R.string.app_key);
            String feedServer = getResources().getString(R.string.feed_server);
            SyncTask syncTask = new SyncTask(feedServer, appKey);
            // Registering just after execute still comes before the event, because onPostExecute
            // runs on the main thread only after onCreate returns.
            syncTask.execute();
            // REGISTER EVENTBUS
            EventBus.getDefault().register(this);
        }else{
            AlertHelper alert = new AlertHelper(SplashActivity.this);
            String title = getResources().getString(R.string.title_no_connection);
            String message = getResources().getString(R.string.msg_connection_failure);
            alert.showAlert(title, message, false);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters so EventBus holds no reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls onEventAsync methods on a background thread; a SyncEvent without success is
     * ignored, leaving the splash in place.
     */
    public void onEventAsync(SyncEvent event) {
        if(event.success){
            startMainActivity();
        }
    }

    private void startMainActivity(){
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back in MainActivity does not
        // return here.
        finish();
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class SplashFragment extends Fragment {

        public SplashFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_splash, container, false);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}

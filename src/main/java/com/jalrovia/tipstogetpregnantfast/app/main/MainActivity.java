/*
 * Hosts the article screens: a navigation drawer switches the main container between the article
 * list, favorites and recommended apps. List selections open an article either beside the list or
 * in a separate activity. Whether a detail_container exists in the inflated layout decides
 * two-pane mode. Each fragment placed in the main container is tagged cFrag, which lets
 * onSaveInstanceState find it and store it under mContent for onCreate to read back.
 */
package com.jalrovia.tipstogetpregnantfast.app.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalrovia.tipstogetpregnantfast.R;
import com.jalrovia.tipstogetpregnantfast.app.article.ArticleFragment;
import com.jalrovia.tipstogetpregnantfast.app.article.DetailsActivity;
import com.jalrovia.tipstogetpregnantfast.app.articles.ArticlesFragment;
import com.jalrovia.tipstogetpregnantfast.app.articles.FavoritesFragment;
import com.jalrovia.tipstogetpregnantfast.app.apps.RecommendedAppsFragment;
import com.jalrovia.tipstogetpregnantfast.app.database.App;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity
        extends ActionBarActivity
        implements ArticlesFragment.OnArticleSelectedListener,
                   FavoritesFragment.OnFavoriteSelectedListener {

    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Set in onCreate from whether the layout holds a detail_container; onItemSelected uses it to
     * decide whether an article opens in place or in DetailsActivity.
     */
    private boolean twoPane;

    Toolbar toolbar;
    Fragment currentFragment;

    DrawerLayout drawerLayout;
    private LinearLayout drawerView;
    private ListView drawerList;
    protected ActionBarDrawerToggle drawerToggle;

    /**
     * Read from a boolean resource in onCreate; it only gates extra log output.
     */
    private boolean debugMode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        debugMode = getResources().getBoolean(R.bool.debugMode);

        if (findViewById(R.id.detail_container) != null) {
            twoPane = true;

            // Fragments are added only on a fresh start; after recreation the fragment manager
            // restores them itself, and adding again would stack a duplicate.
            if(savedInstanceState == null)
            {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.detail_container, new ArticleFragment())
                        .commit();
            }

        } else {
            twoPane = false;

            if(savedInstanceState == null) {
                // An intent carrying more_apps set to true opens straight on the recommended apps;
                // any other start shows the article list.
                if(getIntent().getBooleanExtra("more_apps", false) == true){
                    RecommendedAppsFragment appsFragment = new RecommendedAppsFragment();

                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragment_articles, appsFragment, "cFrag")
                            .commit();
                }else{
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragment_articles, new ArticlesFragment(), "cFrag")
                            .commit();
                }
            }else{
                // Reads back the fragment that onSaveInstanceState stored under mContent.
                currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
            }
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The action bar is set only when the layout actually holds a toolbar; the home button
        // enabled here is what the drawer toggle reacts to.
        if(toolbar != null) {
            toolbar.setTitle(R.string.app_name);
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            if(debugMode){
                Log.e(TAG, "Toolbar Loaded");
            }
        }

        drawerLayout = (DrawerLayout)  findViewById(R.id.drawer);
        drawerView = (LinearLayout) findViewById(R.id.drawer_view);

        drawerList = (ListView) findViewById(R.id.left_drawer);

        // Runs last because setupDrawer uses drawerLayout and drawerList, which must be looked up
        // first.
        setupDrawer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Looks the fragment up by the cFrag tag; in two-pane mode, before any drawer choice, no
        // fragment carries it and nothing is stored.
        currentFragment = getSupportFragmentManager().findFragmentByTag("cFrag");

        if(debugMode && currentFragment == null) {
            Log.e(TAG, "onSaveInstanceState: mContent is null");
        }

        if(currentFragment != null) {
            getSupportFragmentManager().putFragment(outState, "mContent", currentFragment);
        }
    }

    private void setupDrawer() {
        // Drawer positions map to screens in selectItem, 0 to the article list, 1 to favorites and
        // 2 to recommended apps, so titles and icons are read by those same indexes.
        String[] drawerTitles = getResources().getStringArray(R.array.drawerTitles);
        TypedArray drawerIcons = getResources().obtainTypedArray(R.array.drawerIcons);

        ArrayList<DrawerItem> listItems = new ArrayList<>();
        listItems.add(new DrawerItem(drawerTitles[0], drawerIcons.getResourceId(0, -1)));
        listItems.add(new DrawerItem(drawerTitles[1], drawerIcons.getResourceId(1, -1)));
        // The third entry appears only when the Apps table has rows, so position 2 can only be
        // tapped after a sync has stored at least one app.
        if(App.getTotalApps() > 0){
            listItems.add(new DrawerItem(drawerTitles[2], drawerIcons.getResourceId(2, -1)));
        }

        // Releases the TypedArray once the resource ids are copied out; it must not be read after
        // this.
        drawerIcons.recycle();

        DrawerAdapter drawerAdapter = new DrawerAdapter(getApplicationContext(), listItems);
        drawerList.setAdapter(drawerAdapter);

        drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.drawer_background));

        // Both callbacks reset the title and invalidate the options menu, so onPrepareOptionsMenu
        // runs again for the new drawer state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open,  R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(R.string.app_name);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle(R.string.app_name);
                invalidateOptionsMenu();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);

        drawerList.setOnItemClickListener(new DrawerItemClickListener());
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    private void selectItem(int position) {
        Fragment fragment;
        Bundle args;

        // Any position other than 1 or 2 falls through to the article list, including 0.
        switch (position){
            case 1:
                fragment = new FavoritesFragment();
                args = new Bundle();
                fragment.setArguments(args);
                break;
            case 2:
                fragment = new RecommendedAppsFragment();
                break;
            default:
                fragment = new ArticlesFragment();
                break;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Replacing with the cFrag tag keeps the fragment findable by onSaveInstanceState.
        fragmentManager.beginTransaction().replace(R.id.fragment_articles, fragment, "cFrag").commit();

        drawerList.setItemChecked(position, true);
        drawerLayout.closeDrawer(drawerView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home button to open or close the drawer, so those taps
        // never reach the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback from the article lists
     * indicating that the item with the given ID was selected.
     */
    @Override
    public void onItemSelected(int remoteId, int listType) {
        // A remoteId of -1 asks for the recommended apps and always replaces the main container,
        // even in two-pane mode, while a real id goes to the detail pane or to DetailsActivity.
        if(twoPane && remoteId != -1) {
            Bundle arguments = new Bundle();
            arguments.putInt("article_id", remoteId);

            ArticleFragment fragment = new ArticleFragment();
            fragment.setArguments(arguments);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.detail_container, fragment)
                    .commit();

        } else {
            if(remoteId == -1){
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_articles, new RecommendedAppsFragment(), "cFrag")
                        .commit();
            }else{
                Bundle arguments = new Bundle();
                arguments.putInt("article_id", remoteId);
                // listType travels to DetailsActivity under the key activity, alongside the
                // article id.
                arguments.putInt("activity", listType);

                Intent detailsIntent = new Intent(this, DetailsActivity.class).putExtras(arguments);
                startActivity(detailsIntent);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer's open state after any restore in onCreate
        // has happened.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        drawerLayout.isDrawerOpen(drawerView);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer without leaving the screen.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_articles);
        // From recommended apps, Back returns to the article list instead of finishing; from any
        // other fragment it takes the default path.
        if (fragment instanceof RecommendedAppsFragment){
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_articles, new ArticlesFragment(), "cFrag")
                    .commit();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its custom fonts apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}

/*
 * Hosts a swipeable pager of article pages, built from either all article ids or the favorite ids
 * depending on the "activity" intent extra, and opens at the requested article. When related apps
 * exist, one extra last page holds MoreAppsFragment; selecting that page launches MainActivity
 * with a more_apps flag and finishes this activity. Page selections are counted to show an
 * interstitial ad every adFrequency selections, and the next ad is loaded each time one closes.
 * The base context is wrapped by Calligraphy.
 */
package com.jalrovia.tipstogetpregnantfast.app.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalrovia.tipstogetpregnantfast.R;
import com.jalrovia.tipstogetpregnantfast.app.database.App;
import com.jalrovia.tipstogetpregnantfast.app.database.Article;
import com.jalrovia.tipstogetpregnantfast.app.main.MainActivity;

import java.util.Arrays;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DetailsActivity extends ActionBarActivity {

    Toolbar toolbar;
    private final String TAG = DetailsActivity.class.getSimpleName();
    // Instance of the interstitial ad
    private InterstitialAd interstitialAd;
    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    /**
     * Page selections since the last ad; it starts at 1, which makes the first ad fall on the
     * adFrequency-th selection.
     */
    private int pageCounter = 1;
    /**
     * Read once, when the activity object is constructed; a positive count adds the related-apps
     * page.
     */
    private int appCount = App.getTotalApps();
    private int listType;
    private boolean debugMode = false;
    private int adFrequency;
    private boolean interstitialAdsEnabled = true;
    private boolean adTestMode = false;
    private Integer[] articleIds;

    public int pageCount;

    {
        // Runs at construction, before onCreate. onCreate always recomputes pageCount, and it
        // keeps these ids only when the list type is neither 1 nor 2.
        articleIds = Article.getArticlesIds();
        pageCount = articleIds.length + 1;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        pager = (ViewPager)findViewById(R.id.pager);
        debugMode = getResources().getBoolean(R.bool.debugMode);
        // The number of page selections between interstitial attempts.
        adFrequency = getResources().getInteger(R.integer.adTimeFrame);
        adTestMode = getResources().getBoolean(R.bool.adTestMode);
        interstitialAdsEnabled = getResources().getBoolean(R.bool.enableInterstitialAds);

        // Initialize interstitial ad
        if(interstitialAdsEnabled) {
            initInterstitial(this);
        }
        // Get parameters passed with the intent
        int articleId = getIntent().getExtras().getInt("article_id");
        listType = getIntent().getExtras().getInt("activity");
        if (listType==1) {
            articleIds = Article.getArticlesIds();
        }
        else if (listType==2) {
            articleIds = Article.getFavoritesIds();
        }

        // Example: with 10 article ids and at least one related app, there are 11 pages, and index
        // 10 is the more-apps page.
        pageCount = articleIds.length;
        if (appCount>0) { pageCount++; }
        pagerAdapter = new SlidePagerAdapter(getSupportFragmentManager());

        pager.setAdapter(pagerAdapter);

        // The int is boxed and compared with equals against the Integer list, and the result is -1
        // when the id is not in the list.
        int startPage = Arrays.asList(articleIds).indexOf(articleId);
        // The listener is attached after the start page is set, so reaching the initial page does
        // not count toward ads or trigger the more-apps jump.
        pager.setCurrentItem(startPage);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {

                if (appCount>0) {
                    // The last index is the more-apps page only when related apps exist.
                    if (i == pageCount - 1) {
                        Intent intent = new Intent(DetailsActivity.this, MainActivity.class).putExtra("more_apps", true);
                        startActivity(intent);
                        finish();
                    }
                }
                if(interstitialAdsEnabled) {
                    // Example with adFrequency 3: the counter goes 1→2, then 2→3, and the third
                    // selection shows the ad, resets to 0 and increments to 1, so the pattern
                    // repeats every three selections. The counter also resets when no ad was
                    // ready.
                    if (pageCounter == adFrequency){
                        showInterstitial();
                        pageCounter = 0;
                    }
                    pageCounter++;
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
                if (debugMode) {
                    Log.e(TAG, "");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar is optional in the layout; without it, no support action bar is set.
        if (toolbar !=null){
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            if(debugMode){
                Log.e(TAG,"Toolbar Loaded");
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that inflated views use its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Asynchronously load the interstitial ad. This will load the ad in
     * memory so that it can be shown instantly when the app needs to
     * display it.
     */
    public void initInterstitial(Activity activity) {
        // Create the interstitial.
        interstitialAd = new InterstitialAd(activity);
        // The ad unit id comes from a string resource.
        interstitialAd.setAdUnitId(activity.getString(R.string.ad_unit_id));
        // Create ad request.
        loadAdRequest();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (debugMode) {
                    Log.e(TAG, "Ad Status: Loaded");
                }
            }
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                loadAdRequest();
                if (debugMode) {
                    Log.e(TAG, "Ad Status: Closing Ads");
                }
            }
        });
    }


    /**
     * Check if the interstitial ad has finished loading and then
     * display it.
     */
    public void showInterstitial() {
        // If no ad has finished loading, this turn is skipped and nothing waits for it.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            if(debugMode) {
                Log.e(TAG, "Ad Status: Cannot be loaded");
            }
        }
    }


    public void loadAdRequest(){
        AdRequest adRequest;
        // Non actual device Ad test
        if (adTestMode) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            if(debugMode) {
                Log.e(TAG, "Ad Mode: Test");
            }
        }
        else {
            // OPERATIONAL MODE
            adRequest  = new AdRequest.Builder().build();
            if(debugMode) {
                Log.e(TAG, "Ad Mode: Live");
            }
        }
        // The load is asynchronous; onAdLoaded reports when the ad is ready.
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Creates page fragments on demand and keeps only the saved state of pages that leave the
     * pager's range.
     */
    private class SlidePagerAdapter extends FragmentStatePagerAdapter {
        public SlidePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment;
            // Positions map directly to articleIds indices; when present, the slot after the last
            // article is the more-apps page.
            if (appCount > 0) {
                if (i == pageCount - 1) {
                    if (debugMode) {
                        Log.e(TAG, "SlidePager Status: Loading Last Frame");
                    }
                    fragment = new MoreAppsFragment();
                } else {
                    if (debugMode) {
                        Log.e(TAG, "SlidePager Position: " + Integer.toString(i));
                    }
                    fragment = new ArticleFragment();
                    Bundle article = new Bundle();
                    article.putInt("article_id", articleIds[i]);
                    fragment.setArguments(article);
                }
            } else {
                if (debugMode) {
                    Log.e(TAG, "SlidePager Position: " + Integer.toString(i));
                }
                fragment = new ArticleFragment();
                Bundle article = new Bundle();
                article.putInt("article_id", articleIds[i]);
                fragment.setArguments(article);
            }
            return fragment;
        }

        @Override
        public int getCount() {

            // Uses the count computed in onCreate for the chosen list.
            return pageCount;
        }

    }
}

/*
 * Drives DetailsActivity directly, after a sync has filled the database from the feed data, and
 * checks the article pager. It covers the page shown on open, with its title, image, styled HTML
 * and the read flag, then the favourite toolbar action, and finally the trailing more-apps page.
 * That last page finishes the activity and hands MainActivity the more_apps extra. Every test
 * calls sync first, so articles 1 to 3 exist. open runs the activity's full setup, and page
 * reaches a position's fragment through the pager's adapter.
 */
package com.jalrovia.tipstogetpregnantfast.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.jalrovia.tipstogetpregnantfast.R;
import com.jalrovia.tipstogetpregnantfast.app.apps.RecommendedAppsFragment;
import com.jalrovia.tipstogetpregnantfast.app.article.DetailsActivity;
import com.jalrovia.tipstogetpregnantfast.app.article.MoreAppsFragment;
import com.jalrovia.tipstogetpregnantfast.app.database.Article;
import com.jalrovia.tipstogetpregnantfast.app.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class DetailsActivityTest extends AppTest {
    /**
     * Builds by hand the two extras DetailsActivity reads, article_id and activity. Every test
     * here passes 1 for activity, the value the full article list sends when a row is clicked.
     */
    private static DetailsActivity open(int articleId, int list) {
        Intent intent = new Intent().putExtra("article_id", articleId).putExtra("activity", list);
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    /**
     * Asks the pager's adapter for the fragment at that position, so a page's view can be checked
     * without swiping to it.
     */
    private static Fragment page(DetailsActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void pageShowsTitleImageAndStyledTextAndMarksRead() throws Exception {
        sync();
        DetailsActivity activity = open(1, 1);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Three synced articles plus the more-apps page make four pages. Opening article 1 lands
        // on position 2, so the pages run newest first and the oldest article sits just before the
        // more-apps page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        View view = page(activity, 2).getView();
        TextView title = (TextView) view.findViewById(R.id.detail_title);
        // The title is filled in after setup returns, so it is polled for rather than read at
        // once; the image is waited for the same way.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("Know your fertile window", title.getText().toString());
        ImageView image = (ImageView) view.findViewById(R.id.detail_image);
        waitFor(() -> image.getDrawable() != null);
        // Once the image has arrived, the spinner container is gone.
        assertEquals(View.GONE, view.findViewById(R.id.spinner_container).getVisibility());
        // The body reaches the WebView through loadDataWithBaseURL. The shadow keeps the last data
        // passed, which must hold both the justify style and the stored paragraph.
        String html = shadowOf((WebView) view.findViewById(R.id.detail_html)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("text-align:justify;") && html.contains("<p>Your most fertile days"));
        // Showing the page stores read as true for article 1.
        assertTrue(Article.getArticle(1).read);
    }

    @Test
    public void favoriteActionTogglesAndSwapsIcon() throws Exception {
        sync();
        DetailsActivity activity = open(2, 1);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The favourite item exists only once the toolbar's menu has been inflated, so it is
        // polled for.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_favorite) != null);
        MenuItem favorite = toolbar.getMenu().findItem(R.id.action_favorite);
        assertEquals(R.drawable.ic_action_favorite, shadowOf(favorite.getIcon()).getCreatedFromResId());

        // Each action flips the stored favorite flag. False to true swaps in the active icon, and
        // a second call sets the flag back to false.
        toolbar.getMenu().performIdentifierAction(R.id.action_favorite, 0);
        assertTrue(Article.getArticle(2).favorite);
        assertEquals(R.drawable.ic_action_favorite_active, shadowOf(favorite.getIcon()).getCreatedFromResId());
        toolbar.getMenu().performIdentifierAction(R.id.action_favorite, 0);
        assertFalse(Article.getArticle(2).favorite);
    }

    @Test
    public void lastPageOpensRecommendedAppsAndAdsShowEveryTimeFrame() throws Exception {
        sync();
        DetailsActivity activity = open(3, 1);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Moving to pages 1 and 2 logs no InterstitialAd entry and leaves the activity open.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        assertFalse(activity.isFinishing());

        // Landing on page 3, the more-apps page, logs exactly one InterstitialAd entry, finishes
        // the activity and starts MainActivity with more_apps set to true.
        pager.setCurrentItem(3);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertTrue(page(activity, 3) instanceof MoreAppsFragment);
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertTrue(main.getBooleanExtra("more_apps", false));

        // Fed that intent, a fresh MainActivity puts RecommendedAppsFragment in the articles slot
        // instead of the article list.
        MainActivity apps = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(apps.getSupportFragmentManager().findFragmentById(R.id.fragment_articles) instanceof RecommendedAppsFragment);
    }
}

/*
 * Checks MainActivity's article list, its drawer and its back handling over synced data. row
 * builds a row from the adapter, and shownFragment reads whichever fragment sits in the articles
 * slot. Together they let the tests follow swaps made by the drawer, by the more-apps row and by
 * back presses. Fragment swaps run on the main looper, so each click that changes fragments is
 * followed by an idle before the check.
 */
package com.jalrovia.tipstogetpregnantfast.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrovia.tipstogetpregnantfast.R;
import com.jalrovia.tipstogetpregnantfast.app.apps.RecommendedAppsFragment;
import com.jalrovia.tipstogetpregnantfast.app.article.DetailsActivity;
import com.jalrovia.tipstogetpregnantfast.app.articles.ArticlesFragment;
import com.jalrovia.tipstogetpregnantfast.app.articles.FavoritesFragment;
import com.jalrovia.tipstogetpregnantfast.app.database.Article;
import com.jalrovia.tipstogetpregnantfast.app.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {
    /**
     * A null convertView asks the adapter for a new row each time, so one check never sees a view
     * left over from another.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static Object shownFragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_articles);
    }

    @Test
    public void articlesListShowsNewestFirstWithThumbsAndMoreAppsRow() throws Exception {
        sync();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three articles plus the trailing more-apps row make four rows.
        ListView list = shownList(activity, R.id.listview_articles, 4);

        View newest = row(list, 0);
        // Row 0 holds the newest article, which is article 3.
        assertEquals("Take it easy", ((TextView) newest.findViewById(R.id.list_item_articles_tvTitle)).getText().toString());
        ImageView thumb = (ImageView) newest.findViewById(R.id.list_item_articles_ivImage);
        waitFor(() -> thumb.getDrawable() != null);
        // Row 1 comes back with its image frame hidden.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.list_item_image_frame).getVisibility());
        String preview = ((TextView) row(list, 2).findViewById(R.id.list_item_articles_tvPreview)).getText().toString();
        // Row 2's preview is the body text, cut and ended with three dots.
        assertTrue(preview, preview.endsWith("...") && preview.startsWith("Your most fertile days"));
        // A recycled row whose frame was hidden shows the thumb again
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, row(list, 1), list).findViewById(R.id.list_item_image_frame).getVisibility());
        // A title longer than the preview length leaves no room for text
        Article article = Article.getArticle(2);
        article.title = "Eat well, sleep well, and keep both up for all the months that it may take: it helps the two of you";
        article.save();
        // Polled, since the row changes only after the loader has reloaded the saved title.
        waitFor(() -> ((TextView) row(list, 1).findViewById(R.id.list_item_articles_tvPreview)).getText().toString().equals("..."));

        // Row 0 opens article 3 with activity 1, the value used for the full list.
        list.performItemClick(newest, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(3, details.getIntExtra("article_id", 0));
        assertEquals(1, details.getIntExtra("activity", 0));

        // Row 3, the more-apps row, swaps RecommendedAppsFragment into the same slot rather than
        // starting another activity.
        list.performItemClick(row(list, 3), 3, 3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shownFragment(activity) instanceof RecommendedAppsFragment);
    }

    @Test
    public void drawerSwapsFragmentsHomeTogglesAndBackCloses() throws Exception {
        sync();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        View drawerView = activity.findViewById(R.id.drawer_view);
        // Three entries. The third, Recommended Apps, carries a drawable on its left side.
        assertEquals(3, drawer.getAdapter().getCount());
        assertEquals("Recommended Apps", ((TextView) row(drawer, 2)).getText().toString());
        assertNotNull(((TextView) row(drawer, 2)).getCompoundDrawables()[0]);

        // The drawer starts hidden, and each home press flips it between gone and visible.
        assertEquals(View.GONE, drawerView.getVisibility());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(View.VISIBLE, drawerView.getVisibility());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(View.GONE, drawerView.getVisibility());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Picking favourites with the drawer open swaps the fragment and also closes the drawer.
        drawer.performItemClick(row(drawer, 1), 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shownFragment(activity) instanceof FavoritesFragment);
        assertEquals(View.GONE, drawerView.getVisibility());

        // The chosen fragment survives recreation. The drawer list must then be looked up again on
        // the new activity.
        activity = controller.recreate().get();
        assertTrue(shownFragment(activity) instanceof FavoritesFragment);

        drawer = (ListView) activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(row(drawer, 2), 2, 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // With the drawer open, back only closes it and leaves the shown fragment as it was.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.drawer_view).getVisibility());
        assertTrue(shownFragment(activity) instanceof RecommendedAppsFragment);
        // The next back leaves recommended apps for the article list, not for the favourites shown
        // before. The back after that has nothing to pop and finishes the activity.
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shownFragment(activity) instanceof ArticlesFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Covers the favourites list and the recommended-apps list in MainActivity, both over synced feed
 * data. The first test opens favourites from the drawer, marks article 1 as a favourite in the
 * database and waits for the list to show it. It then follows that row into DetailsActivity, where
 * the pager holds only that article and the more-apps page. The second test starts MainActivity
 * with more_apps and checks the preview text built from each app, its image, and the store intent
 * each row starts.
 */
package com.jalrovia.tipstogetpregnantfast.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrovia.tipstogetpregnantfast.R;
import com.jalrovia.tipstogetpregnantfast.app.article.DetailsActivity;
import com.jalrovia.tipstogetpregnantfast.app.database.App;
import com.jalrovia.tipstogetpregnantfast.app.database.Article;
import com.jalrovia.tipstogetpregnantfast.app.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FavoritesAndAppsTest extends AppTest {
    @Test
    public void favoritesListShowsFavoritesAndOpensTheirPager() throws Exception {
        sync();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Row 1 of the drawer is favourites. The looper is idled so the fragment swap has run
        // before the list is looked up.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Right after a sync no article is a favourite, so the list starts with no rows.
        shownList(activity, R.id.listview_articles, 0);

        Article article = Article.getArticle(1);
        article.favorite = true;
        // Saving the model is the only step taken; the list's loader picks up the change and the
        // row count goes to 1.
        article.save();
        ListView list = shownList(activity, R.id.listview_articles, 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, details.getIntExtra("article_id", 0));
        // Activity extra 2 marks a pager built from favourites, against 1 from the full article
        // list.
        assertEquals(2, details.getIntExtra("activity", 0));

        DetailsActivity pager = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
        // The one favourite, then the more apps page
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void recommendedAppsShowPreviewImageAndOpenTheStore() throws Exception {
        sync();
        Intent intent = new Intent().putExtra("more_apps", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Two apps were synced, so there are two rows.
        ListView list = shownList(activity, R.id.listview_apps, 2);

        TextView preview = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.list_item_apps_tvPreview);
        // The first app's preview is cut short and closed with three dots, while the second fits
        // whole and gets none.
        assertEquals("Mark your period and see your fertile days at a glance, month after mont...", preview.getText().toString());
        TextView whole = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.list_item_apps_tvPreview);
        assertEquals("Thousands of names with their meanings.", whole.getText().toString());
        ImageView image = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.list_item_apps_ivImage);
        waitFor(() -> image.getDrawable() != null);

        list.performItemClick(null, 0, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.ovulationcalendar", store.getDataString());
        list.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.example.babynames", shadowOf(activity).getNextStartedActivity().getDataString());

        // A title longer than the preview length leaves no room for the description
        App app = App.getApp(2);
        // This title is long enough that the preview keeps nothing of the description and shows
        // only the dots. Saving it refreshes the row through the loader, so the test polls.
        app.title = "Baby Names: thousands of names for girls and boys, with their meanings, origins and popularity";
        app.save();
        waitFor(() -> ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.list_item_apps_tvPreview))
                .getText().toString().equals("..."));
    }
}

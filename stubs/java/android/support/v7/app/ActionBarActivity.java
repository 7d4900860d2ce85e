/* Stand-in for appcompat-v7's ActionBarActivity (not served by any registry here): the platform's action bar
 * on support-v4's FragmentActivity. */
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class ActionBarActivity extends FragmentActivity {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * Returns the platform ActionBar, unlike appcompat, whose getSupportActionBar returns its own
     * support ActionBar class.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}

/*
 * Gives subclasses a fixed onCreate order: the theme is applied before super.onCreate, and the
 * no-title feature is requested before any content is set. setupActionBar loads the content
 * through initContentView before it titles the bar. Each resume logs a page event. The options
 * menu is built from the same getActivityClassNames array that onOptionsItemSelected indexes, so
 * both see the entries in the same order.
 */
package net.mivorio.dev648448.app724114;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

/**
 * The base of the app's screens: theme, title bar, content view, the page name given to Analytics,
 * and an options menu that lists the app's own screens and store links.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether a page's ad setting allows ads; "none" keeps them off.
     */
    public static class AdHelper {
        public boolean isEnabled(Context context, String setting) {
            // The context is not read, and a null setting counts as enabled.
            return !"none".equals(setting);
        }
    }

    public abstract String[] getActivityClassNames();

    protected abstract String getActivityTitle();

    protected abstract String getPageName();

    protected abstract boolean shouldShowAds();

    protected int getThemeId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean usesTitleBar() {
        return true;
    }

    protected void setContentLayout() {
    }

    protected void initContentView() {
        setContentLayout();
    }

    protected void setupActionBar() {
        initContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getActivityTitle());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which builds the window with the current theme.
        setTheme(getThemeId());
        super.onCreate(savedInstanceState);
        if (!usesTitleBar()) {
            // The request only takes effect before a content view is set, so subclasses set their
            // content later.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackEvent("Page", getPageName());
    }

    /**
     * One entry for each of getActivityClassNames(), titled from R.array.activity_000_titles; the
     * item id is Menu.FIRST plus the entry's index.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The titles array needs at least as many entries as there are class names, or the loop
        // throws; extra titles are ignored.
        String[] titles = getResources().getStringArray(R.array.activity_000_titles);
        int entries = getActivityClassNames().length;
        for (int i = 0; i < entries; i++) {
            menu.add(Menu.NONE, Menu.FIRST + i, Menu.NONE, titles[i]);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * An activity entry starts through ActivityStarter; any other class is a store link whose
     * runIntent(Context) opens it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String[] classNames = getActivityClassNames();
        int index = item.getItemId() - Menu.FIRST;
        // Ids outside the entry range, such as the home button's, go to the default handling.
        if (index < 0 || index >= classNames.length) {
            return super.onOptionsItemSelected(item);
        }
        try {
            Class<?> entryClass = Class.forName(classNames[index]);
            if (Activity.class.isAssignableFrom(entryClass)) {
                ActivityStarter.start(this, new Intent(this, entryClass));
            } else {
                // The class needs a public no-argument constructor and a public
                // runIntent(Context). A failure in either, or inside runIntent, is logged, and the
                // item still counts as handled.
                entryClass.getMethod("runIntent", Context.class).invoke(entryClass.newInstance(), this);
            }
        } catch (ReflectiveOperationException e) {
            Log.e("MivorioActivity", "Cannot open " + classNames[index], e);
        }
        return true;
    }
}

/*
 * Tests the launcher's options-menu entries that open app-store links. Each check launches the
 * launcher, selects a menu entry by its title and reads back the VIEW intent that the selection
 * started. MarketUtils.store is a static setting that all tests share, so tests that switch it to
 * the Amazon or Samsung form rely on the @After method to restore the Google Play form. Where no
 * installed activity accepts the market: scheme, the expected link falls back to an http(s) Play
 * web address.
 */
package net.mivorio.dev648448.app724114;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MenuItem;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The store links, chosen from the launcher's options menu. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    /**
     * Runs after every test, even a failing one, so a store switched in one test never leaks into
     * the next, which expects Google Play links.
     */
    @After
    public void googlePlayBuild() {
        MarketUtils.store = MarketUtils.GOOGLE_PLAY;
    }

    /** Chooses the launcher's menu entry titled title and returns what it started, if anything. */
    static Intent choose(String title) {
        Gallery120009 activity = LauncherTest.launch();
        // The activity's own onCreateOptionsMenu fills a bare MenuBuilder, so no toolbar or window
        // is needed to reach the items.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Every item whose title matches exactly is selected. A title with no match selects
            // nothing, and the method then returns null.
            if (item.getTitle().toString().equals(title)) {
                activity.onOptionsItemSelected(item);
            }
        }
        // Robolectric hands out started intents one at a time from an application-wide queue and
        // removes each one it returns. It returns null when the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The store link that the entry titled title opened, or null. */
    static String link(String title) {
        Intent opened = choose(title);
        // Null means the entry opened nothing, which the Amazon and Samsung tests expect for the
        // developer entry.
        if (opened == null) {
            return null;
        }
        // Any link that was opened must be a plain VIEW intent; only its data URI is compared.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    @Test
    public void storeEntryInLauncherMenuOpensItsLink() {
        assertEquals("market://details?id=net.mivorio.dev648448.app724115", link("More apps 1"));
    }

    @Test
    public void backupLinkOpensInBrowserWhereNoAppTakesMarketLinks() {
        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent, so the market: link now fails and the expected results
        // are the web fallbacks.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("test.browser", "test.browser.Browser");
        // The fake browser takes VIEW for http and https only. The DEFAULT category is added
        // because an implicit startActivity matches only filters that declare it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        assertEquals("http://play.google.com/store/apps/details?id=net.mivorio.dev648448.app724115",
                link("More apps 1"));
        assertEquals("http://play.google.com/store/apps/developer?id=Mivorio", link("More apps 9"));
        assertEquals("https://play.google.com/store/apps/dev?id=6484480000000000000", link("More apps 10"));
        assertEquals("http://play.google.com/store/search?q=mivorio&c=apps", link("More apps 11"));
    }

    @Test
    public void amazonAndSamsungBuildsOpenTheirStoreForms() throws Exception {
        MarketUtils.store = MarketUtils.AMAZON;
        assertEquals("amzn://apps/android?p=net.mivorio.dev648448.app724116", link("More apps 2"));
        // A developer link gives no Amazon id: a toast and nothing opened.
        assertNull(link("More apps 9"));
        assertEquals("Unable to open the store link", ShadowToast.getTextOfLatestToast());

        MarketUtils.store = MarketUtils.SAMSUNG;
        assertEquals("samsungapps://ProductDetail/net.mivorio.dev648448.app724116", link("More apps 2"));
        // For Samsung, the developer entry also opens nothing; its toast is not checked again.
        assertNull(link("More apps 9"));
    }

    @Test
    public void launcherEntryStartsTheLauncherScreen() {
        // The "Wallpapers" entry starts an explicit intent for the launcher class itself, so its
        // component is checked rather than a link.
        assertEquals(Gallery120009.class.getName(), choose("Wallpapers").getComponent().getClassName());
    }
}

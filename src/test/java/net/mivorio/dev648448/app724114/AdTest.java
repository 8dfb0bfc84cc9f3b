/*
 * Drives the interstitial base through a test double with a fixed timing and availability, then
 * checks the real AdManager wiring on a launched activity. Tests that swap AdManager's static
 * interstitial set it back to null, so each later test builds and registers its own. The receiver
 * test sends player-state broadcasts and idles the main looper, which delivers them.
 */
package net.mivorio.dev648448.app724114;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Interstitial timing, the audio receiver and the banner slots. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    /** An interstitial with a given timing and availability. */
    static class Interstitial extends InterstitialHelperBase {
        final int state;
        final boolean available;

        Interstitial(int state, boolean available) {
            this.state = state;
            this.available = available;
        }

        /**
         * Always showable, loaded exactly when available, and load does nothing, so only the
         * timing code decides.
         */
        @Override protected boolean canShowOn(Activity activity) { return true; }
        @Override protected boolean isAvailable() { return available; }
        @Override protected boolean isLoaded() { return available; }
        @Override protected int getState() { return state; }
        @Override protected void load() { }
    }

    /** How often the action has run after show, then onShown, then onFailed. */
    static String runs(int state, boolean available) {
        final int[] count = new int[1];
        Interstitial ad = new Interstitial(state, available);
        StringBuilder runs = new StringBuilder();
        // show returns the availability, which is what AdManager turns into audioPending.
        assertEquals(available, ad.show(() -> count[0]++));
        runs.append(count[0]);
        ad.onShown();
        runs.append(count[0]);
        ad.onFailed();
        return runs.append(count[0]).toString();
    }

    @Test
    public void actionRunsOnceAtTheChosenTime() {
        assertEquals("111", runs(InterstitialTiming.BEFORE_SHOW, true));
        assertEquals("111", runs(InterstitialTiming.AFTER_SHOW_REQUEST, true));
        assertEquals("011", runs(InterstitialTiming.ON_SHOWN, true));
        assertEquals("011", runs(InterstitialTiming.ON_SHOWN_OR_FAILED, true));
        // With nothing to show the action runs at once, whatever the timing.
        assertEquals("111", runs(InterstitialTiming.ON_SHOWN, false));
        final int[] count = new int[1];
        Interstitial failing = new Interstitial(InterstitialTiming.ON_SHOWN_OR_FAILED, true);
        failing.show(() -> count[0]++);
        // ON_SHOWN_OR_FAILED runs the action on failure; ON_SHOWN, below, leaves the count at 1.
        failing.onFailed();
        assertEquals(1, count[0]);
        Interstitial shownOnly = new Interstitial(InterstitialTiming.ON_SHOWN, true);
        shownOnly.show(() -> count[0]++);
        shownOnly.onFailed();
        assertEquals(1, count[0]);
    }

    @Test
    public void screenStartRunsOnceAndReportsCompletion() {
        Gallery120009 activity = LauncherTest.launch();
        // Clears earlier logs so that the count below covers only this start.
        ShadowLog.clear();
        ActivityStarter.start(activity, new Intent(activity, Gallery120009_Content.class));
        assertEquals(Gallery120009_Content.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second read finds nothing, which proves the screen started just once.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Completion makes AdManager load the next interstitial.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void startWaitsForShownInterstitialWhileItsPausedAudioIsKept() {
        Gallery120009 activity = LauncherTest.launch();
        Interstitial ad = new Interstitial(InterstitialTiming.ON_SHOWN, true);
        // Makes getInterstitial return the double without creating or loading a real interstitial.
        ReflectionHelpers.setStaticField(AdManager.class, "interstitial", ad);
        InterstitialHelperBase.audioPending = false;
        ActivityStarter.start(activity, new Intent(activity, Gallery120009_Content.class));
        assertTrue(InterstitialHelperBase.audioPending);
        // Under ON_SHOWN the start waits for onShown.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ad.onShown();
        assertEquals(Gallery120009_Content.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Reset so that later tests get a new interstitial and receiver.
        ReflectionHelpers.setStaticField(AdManager.class, "interstitial", null);
    }

    @Test
    public void registeredReceiverKeepsPausedItemOnlyWhilePending() {
        // AdManager registers the receiver once a process; this test's application gets its own.
        ReflectionHelpers.setStaticField(AdManager.class, "interstitial", null);
        LauncherTest.launch();
        Intent paused = new Intent("").putExtra("", AudioPlayer.PlayerState.Paused.name());
        AudioItem kept = new AudioItem();
        InterstitialHelperBase.currentAudio = kept;
        InterstitialHelperBase.audioPending = false;
        InterstitialHelperBase.appContext.sendBroadcast(paused);
        // Broadcasts reach receivers only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // While audioPending is false, the paused item is left alone.
        assertSame(kept, InterstitialHelperBase.currentAudio);

        InterstitialHelperBase.audioPending = true;
        InterstitialHelperBase.appContext.sendBroadcast(
                new Intent("").putExtra("", AudioPlayer.PlayerState.Playing.name()));
        shadowOf(Looper.getMainLooper()).idle();
        // A playing state does not clear the pending flag; only the paused broadcast below does.
        assertTrue(InterstitialHelperBase.audioPending);
        InterstitialHelperBase.appContext.sendBroadcast(paused);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(InterstitialHelperBase.audioPending);
    }

    @Test
    public void noBannerOnNonePages() {
        LauncherTest.launch();
        ViewerTest.open(0);
        // Opening the first viewer page logs nothing under the BannerAd tag.
        assertTrue(ShadowLog.getLogsForTag("BannerAd").isEmpty());
        MivorioActivity.AdHelper helper = new MivorioActivity.AdHelper();
        // isEnabled ignores its context, so null is enough here.
        assertFalse(helper.isEnabled(null, "none"));
        assertTrue(helper.isEnabled(null, "banner"));
    }
}

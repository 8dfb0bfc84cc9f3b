/*
 * Base for interstitial helpers. Subclasses report availability and a timing state, and show()
 * stores a completion action that runs either immediately or once the subclass reports the ad as
 * shown or failed. Every call that runs the action is followed by
 * AdManager.onInterstitialComplete. The static fields and AudioServiceReceiver hold the last audio
 * item seen paused while audioPending was set.
 */
package net.mivorio.dev648448.app724114;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static AudioItem currentAudio;
    static boolean audioPending;
    static Context appContext;
    static AudioServiceReceiver audioReceiver;

    boolean shouldShow = true;
    private Runnable pendingAction;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("".equals(action)) {
                    String event = intent.getStringExtra("");
                    // Enum.valueOf throws IllegalArgumentException for a name that is not a
                    // PlayerState constant and NullPointerException if the extra is absent.
                    switch (AudioPlayer.PlayerState.valueOf(event)) {
                        case Paused:
                            // Captures the item only while audioPending is set; later pauses leave
                            // currentAudio unchanged until the flag is set again.
                            if (audioPending) {
                                currentAudio = (AudioItem) intent.getParcelableExtra("");
                                audioPending = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    protected abstract boolean canShowOn(Activity activity);

    protected abstract boolean isAvailable();

    protected abstract boolean isLoaded();

    protected abstract int getState();

    protected abstract void load();

    protected void onClosed() {
    }

    /**
     * Clearing after running means the action runs at most once per show call.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected final void onShown() {
        // ON_SHOWN and ON_SHOWN_OR_FAILED both release the action here; AdManager is notified
        // whatever the state.
        if (getState() == InterstitialTiming.ON_SHOWN || getState() == InterstitialTiming.ON_SHOWN_OR_FAILED) {
            runPendingAction();
        }
        AdManager.onInterstitialComplete();
    }

    protected final void onFailed() {
        // Only ON_SHOWN_OR_FAILED runs the action on failure; with ON_SHOWN a failed ad leaves it
        // pending until the next show call replaces it.
        if (getState() == InterstitialTiming.ON_SHOWN_OR_FAILED) {
            runPendingAction();
        }
        AdManager.onInterstitialComplete();
    }

    public final boolean show(Runnable completionRunnable) {
        // Replaces any action still pending from an earlier call without running it.
        pendingAction = completionRunnable;

        // BEFORE_SHOW runs the action before availability is even checked.
        if (getState() == InterstitialTiming.BEFORE_SHOW) {
            runPendingAction();
            AdManager.onInterstitialComplete();
        }

        boolean isAvailable = isAvailable();
        // When the ad is unavailable, or with AFTER_SHOW_REQUEST timing, the action runs now; the
        // return value reports only availability, so false means nothing will be shown.
        if (!isAvailable || getState() == InterstitialTiming.AFTER_SHOW_REQUEST) {
            runPendingAction();
            AdManager.onInterstitialComplete();
        }

        return isAvailable;
    }
}

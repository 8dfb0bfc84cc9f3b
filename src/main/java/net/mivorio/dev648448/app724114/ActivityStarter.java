/*
 * Routes every screen start through AdManager.showInterstitial and hands it the startActivity call
 * as the action, so the interstitial's timing decides when the new screen opens.
 */
package net.mivorio.dev648448.app724114;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens, each start going through the interstitial that AdManager shows.
 */
public final class ActivityStarter {

    private ActivityStarter() {
    }

    public static void start(final Activity activity, final Intent intent) {
        AdManager.showInterstitial(activity, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}

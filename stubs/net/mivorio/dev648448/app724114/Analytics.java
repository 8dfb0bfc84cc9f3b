/*
 * Stand-in for the analytics service, which is not rebuilt here: it logs what it is given
 * (android.util.Log, tag Analytics) and sends nothing.
 */
package net.mivorio.dev648448.app724114;

import android.util.Log;

public final class Analytics {

    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void trackEvent(String category, String action) {
        Log.i(TAG, category + ": " + action);
    }

    public static void trackLabeledEvent(String category, String action, String label) {
        Log.i(TAG, category + ": " + action + " (" + label + ")");
    }
}

/*
 * Holds one interstitial per process, created on first use from any activity, and forwards screen
 * starts to its show call. Static state lives on InterstitialHelperBase: the application context,
 * the registered audio receiver and the audioPending flag, which showInterstitial raises and the
 * receiver reads. getInterstitial must run before any show, and both public entry points call it
 * first.
 */
package net.mivorio.dev648448.app724114;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.widget.LinearLayout;

/**
 * Keeps the app's interstitial and the audio receiver that goes with it, and fills banner slots
 * where a page allows ads.
 */
public final class AdManager {

    /**
     * Null until the first getInterstitial call; the tests replace it directly.
     */
    private static InterstitialHelperBase interstitial;

    private AdManager() {
    }

    /**
     * Creates and loads the interstitial the first time, and registers the audio receiver on the
     * application context.
     */
    static InterstitialHelperBase getInterstitial(Context context) {
        if (interstitial == null) {
            // The application context is kept, so this static field never holds an activity.
            InterstitialHelperBase.appContext = context.getApplicationContext();
            InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
            InterstitialHelperBase.appContext.registerReceiver(InterstitialHelperBase.audioReceiver,
                    new IntentFilter(""));
            interstitial = new InterstitialAd();
            interstitial.load();
        }
        return interstitial;
    }

    public static void setupBannerAd(Activity activity, LinearLayout layout, BannerAd.Placement placement) {
        // Called even where no banner shows, so the interstitial starts loading early.
        getInterstitial(activity);
        if (layout != null && activity instanceof MivorioActivity && ((MivorioActivity) activity).shouldShowAds()) {
            new BannerAd(activity, placement).loadInto(layout);
        }
    }

    /**
     * Runs action at the point the interstitial's timing chooses. While an interstitial shows,
     * the audio it pauses is kept (audioPending).
     */
    static void showInterstitial(Activity activity, Runnable action) {
        if (getInterstitial(activity).show(action)) {
            InterstitialHelperBase.audioPending = true;
        }
    }

    /**
     * Loads the next interstitial once one is done.
     */
    static void onInterstitialComplete() {
        // Does nothing before the first getInterstitial, and skips the load while an interstitial
        // is still loaded.
        if (interstitial != null && !interstitial.isLoaded()) {
            interstitial.load();
        }
    }
}

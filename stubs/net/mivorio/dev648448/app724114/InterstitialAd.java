/*
 * Stand-in for the ad network's interstitial, which is not rebuilt here: it logs what it is asked
 * (android.util.Log, tag InterstitialAd) and never has an ad, so show() runs the action at once.
 */
package net.mivorio.dev648448.app724114;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd extends InterstitialHelperBase {

    @Override
    protected boolean canShowOn(Activity activity) {
        return false;
    }

    @Override
    protected boolean isAvailable() {
        return isLoaded();
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected int getState() {
        return InterstitialTiming.ON_SHOWN_OR_FAILED;
    }

    @Override
    protected void load() {
        Log.i("InterstitialAd", "load: no ad");
    }
}

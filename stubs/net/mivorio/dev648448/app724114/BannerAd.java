/*
 * Stand-in for the ad network's banner, which is not rebuilt here: it logs the slot it is given
 * (android.util.Log, tag BannerAd) and shows no ad.
 */
package net.mivorio.dev648448.app724114;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

public class BannerAd {

    public enum Placement {
        CONTENT
    }

    private final Activity activity;
    private final Placement placement;

    public BannerAd(Activity activity, Placement placement) {
        this.activity = activity;
        this.placement = placement;
    }

    public void loadInto(LinearLayout layout) {
        Log.i("BannerAd", placement + " banner for " + activity.getLocalClassName() + ": no ad");
    }
}

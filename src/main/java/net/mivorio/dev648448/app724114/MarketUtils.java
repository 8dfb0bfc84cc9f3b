/*
 * Converts a Google Play sublink into the other stores' forms and opens links with a browser
 * fallback. Only a sublink that starts with details?id= has a package to carry over; any other
 * link converts to an empty path or to null. The store field is a plain static that the is-store
 * checks compare with the three constants.
 */
package net.mivorio.dev648448.app724114;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The store that this build is for, and the store links that the Market classes open. A sublink
 * is a Google Play path such as details?id=&lt;package&gt;.
 */
public final class MarketUtils {

    static final int GOOGLE_PLAY = 0;
    static final int AMAZON = 1;
    static final int SAMSUNG = 2;

    /** The store this build is for. */
    static int store = GOOGLE_PLAY;

    private static final String DETAILS = "details?id=";

    private MarketUtils() {
    }

    public static boolean isAmazonStore() {
        return store == AMAZON;
    }

    public static boolean isSamsungStore() {
        return store == SAMSUNG;
    }

    /**
     * The Amazon path of an app's details link (android?p=&lt;package&gt;), or "" for any other link.
     */
    public static String getAmazonPath(String sublink) {
        // For details?id=x.y this gives android?p=x.y.
        String appId = appIdOf(sublink);
        return appId != null ? "android?p=" + appId : "";
    }

    /**
     * The Samsung store link of an app's details link, or null for any other link.
     */
    public static String getSamsungLink(Context context, String sublink) {
        String appId = appIdOf(sublink);
        return appId != null ? "samsungapps://ProductDetail/" + appId : null;
    }

    /**
     * The package that a details link names, or null for any other link.
     */
    private static String appIdOf(String sublink) {
        // Everything after the prefix, including any further parameters, is taken as the package.
        return sublink.startsWith(DETAILS) ? sublink.substring(DETAILS.length()) : null;
    }

    /**
     * Opens deepLink, or backupLink (in a browser) where no app takes the deep link.
     */
    public static void openLink(Context context, String deepLink, String backupLink) {
        try {
            // If the backup link also has no handler, its ActivityNotFoundException reaches the
            // caller.
            context.startActivity(viewIntent(deepLink));
        } catch (ActivityNotFoundException e) {
            context.startActivity(viewIntent(backupLink));
        }
    }

    private static Intent viewIntent(String link) {
        // NEW_TASK lets a context that is not an activity start the view.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}

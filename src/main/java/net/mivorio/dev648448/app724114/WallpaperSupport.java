/*
 * The accessors read plain static fields. Call openAlternativeHandler only after
 * hasAlternativeHandler returns true, since it starts the class named in alternativeHandlerClass,
 * within this app's package, with no check of its own.
 */
package net.mivorio.dev648448.app724114;

import android.app.Activity;
import android.content.Intent;

/**
 * How this build sets a wallpaper: whether releases before Gingerbread still get the set-as
 * chooser, and the activity that takes over when no app handles it (none in this build).
 */
public final class WallpaperSupport {

    static boolean chooserSupported = false;
    static String alternativeHandlerClass = null;

    private WallpaperSupport() {
    }

    public static boolean isChooserSupported() {
        return chooserSupported;
    }

    public static boolean hasAlternativeHandler() {
        return alternativeHandlerClass != null;
    }

    public static void openAlternativeHandler(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, alternativeHandlerClass));
    }
}

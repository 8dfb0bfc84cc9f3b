/*
 * Reads the Build fields on every call, so a changed manufacturer or model counts at once.
 */
package net.mivorio.dev648448.app724114;

import android.os.Build;

/**
 * Facts about the device that the screens need before they have a context.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * Amazon's Kindle tablets do not let apps set the wallpaper.
     */
    public static boolean isWallpaperRestricted() {
        // The manufacturer matches in any case, but the model matches only by a case-sensitive
        // prefix.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL.startsWith("Kindle");
    }
}

/*
 * Reads the id through the given context's resources, so any context of this app yields the same
 * value.
 */
package net.mivorio.dev648448.app724114;

import android.content.Context;

/**
 * The app's configuration id, kept as the integer resource config_id.
 */
public final class AppConfig {

    private AppConfig() {
    }

    public static int getConfigId(Context context) {
        return context.getResources().getInteger(R.integer.config_id);
    }
}

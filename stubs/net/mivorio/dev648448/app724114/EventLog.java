/*
 * Stand-in for the event-logging service, which is not rebuilt here: it logs what it is given
 * (android.util.Log, tag EventLog) and sends nothing.
 */
package net.mivorio.dev648448.app724114;

import android.util.Log;

import java.util.Map;

public final class EventLog {

    private static final String TAG = "EventLog";

    private EventLog() {
    }

    public static void logEvent(String name, String value, Map<String, String> parameters) {
        Log.i(TAG, "event " + name + ": " + value + (parameters != null ? " " + parameters : ""));
    }

    public static void logAttribute(String name, String value) {
        Log.i(TAG, "attribute " + name + ": " + value);
    }

    public static void commit() {
        Log.i(TAG, "commit");
    }

    public static void endEvent(String name) {
        Log.i(TAG, "end " + name);
    }

    public static void flush() {
        Log.i(TAG, "flush");
    }
}

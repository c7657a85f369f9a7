/*
 * Static helpers only; the private constructor prevents instances.
 */
package app.util;

import android.util.Log;

/**
 * Logging helpers of the cells components.
 */
public final class Logs {
    private Logs() {
    }

    /**
     * Builds go on either way; a false check only leaves the container without logs.
     */
    public static boolean check(boolean loggingEnabled) {
        // Returns its argument unchanged; debug does not consult it and always writes to Log.d.
        return loggingEnabled;
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}

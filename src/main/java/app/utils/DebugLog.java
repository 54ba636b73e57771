/*
 * Process-wide switch for debug logging: log forwards to Log.d only after setDebugEnabled(true),
 * and the flag starts as false.
 */
package app.utils;

import android.util.Log;

public class DebugLog {

    private static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void log(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }
}

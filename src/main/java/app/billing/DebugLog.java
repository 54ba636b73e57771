package app.billing;

import android.util.Log;

class DebugLog {

    private static boolean DEBUG = true;

    public static void setDebug(boolean flag) {
        DEBUG = flag;
    }

    public static void debug(String tag, String log) {
        if (!DEBUG) {
            return;
        }
        Log.d(tag, log);
    }

    public static void verbose(String tag, String log) {
        if (!DEBUG) {
            return;
        }
        Log.v(tag, log);
    }

    public static void error(String tag, String log) {
        if (!DEBUG) {
            return;
        }
        Log.e(tag, log);
    }
}

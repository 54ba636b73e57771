// Stand-in for the obfuscated ad SDK entry (init, mediation debugger, activity lifecycle): logs what it is given.
package com.appsflyer;

import android.app.Activity;
import android.util.Log;

public final class p_2 {

    private static final String TAG = "p_2";

    private p_2() {
    }

    /** Initialises the ad SDK with the game's activity. */
    public static void k(Activity activity) {
        Log.d(TAG, "init " + activity);
    }

    /** Shows the mediation debugger. */
    public static void l(Activity activity) {
        Log.d(TAG, "mediation debugger " + activity);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "resume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "pause " + activity);
    }
}

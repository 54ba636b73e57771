// Stand-in for the attribution SDK's obfuscated crash reporter: logs what it is given.
package com.appsflyer;

import android.app.Activity;
import android.util.Log;

public final class k_2 {

    private static final String TAG = "k_2";

    private k_2() {
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "resume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "pause " + activity);
    }

    public static void reportError(String error) {
        Log.e(TAG, String.valueOf(error));
    }
}

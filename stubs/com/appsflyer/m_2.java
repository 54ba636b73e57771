// Stand-in for the attribution SDK's obfuscated log class: hands each line on to android.util.Log.
package com.appsflyer;

import android.util.Log;

public final class m_2 {

    private m_2() {
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}

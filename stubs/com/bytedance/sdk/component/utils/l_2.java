// Stand-in for an outside SDK's obfuscated log helper: hands the line on to android.util.Log.
package com.bytedance.sdk.component.utils;

import android.util.Log;

public final class l_2 {

    private l_2() {
    }

    public static void b(String message) {
        Log.e("l_2", String.valueOf(message));
    }
}

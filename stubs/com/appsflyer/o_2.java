// Stand-in for the attribution SDK's obfuscated tracker: keeps what it is given and logs it; no attribution here.
package com.appsflyer;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class o_2 {

    private static final String TAG = "o_2";

    /** Event names given to cd and a, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** Attributes given to h. */
    public static final Map<String, String> attributes = Collections.synchronizedMap(new HashMap<String, String>());

    /** Whether the app is in the foreground (onResume / onPause). */
    public static volatile boolean resumed;

    private o_2() {
    }

    /** Tracks an event by name. */
    public static void cd(String eventName) {
        events.add(eventName);
        Log.v(TAG, "event " + eventName);
    }

    /** Tracks a purchase event. */
    public static void a(String eventName, double price, String currency, String orderId) {
        events.add(eventName);
        Log.v(TAG, "purchase " + eventName + " " + price + " " + currency + " " + orderId);
    }

    /** Sets user attributes. */
    public static void h(Map<String, String> values) {
        attributes.putAll(values);
    }

    /** The attribution flag: no attribution here, so none. */
    public static String iF() {
        return null;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}

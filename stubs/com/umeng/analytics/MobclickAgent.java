// Stand-in for the Umeng analytics client: keeps each event it is given (id, label, map, value) and logs it; sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** One event as it was given. */
    public static final class Event {
        public final String id;
        public final String label;
        public final Map<String, String> map;
        public final int value;

        Event(String id, String label, Map<String, String> map, int value) {
            this.id = id;
            this.label = label;
            this.map = map;
            this.value = value;
        }
    }

    /** Every event given, in order. */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        keep(eventId, null, null, 0);
    }

    public static void onEvent(Context context, String eventId, String label) {
        keep(eventId, label, null, 0);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        keep(eventId, null, map, 0);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        keep(eventId, null, map, value);
    }

    private static void keep(String id, String label, Map<String, String> map, int value) {
        events.add(new Event(id, label, map, value));
        Log.v("MobclickAgent", id + " " + label + " " + map + " " + value);
    }
}

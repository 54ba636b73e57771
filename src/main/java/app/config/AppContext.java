/*
 * Holds, in static fields for the whole process, the Application passed to init, a map of
 * attribution parameters and a set of tracked keys. The getters hand out the live collections, not
 * copies, so a change made by one caller is seen by every other caller.
 */
package app.config;

import android.app.Application;

import util.StringDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppContext {

    private static Application application;

    private static Map<String, String> attributionParams = new HashMap<>();
    private static Set<String> trackedKeys = new HashSet<>();

    public static String stripMarker(String text) {
        return text.replace(StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setAttributionParams(Map<String, String> params) {
        // A null map is ignored and the previous map is kept.
        if (params != null) {
            attributionParams = params;
        }
    }

    public static Map<String, String> getAttributionParams() {
        return attributionParams;
    }

    public static Set<String> getTrackedKeys() {
        return trackedKeys;
    }
}

/*
 * Reports AppLovin MAX ad events to analytics and to two further receivers. reportRevenue maps the
 * ad's network name to a label through normalizeNetwork and logs one parameterized event through
 * AnalyticsFacade. That event carries the ad type, unit id, event type, revenue and creative id.
 * reportRevenue then calls sendEvent, which builds a key from ad type and event type. sendEvent
 * hands that key first to o_2.cd, then to a static method found by reflection, together with the
 * application context from AppContextHolder. Both handoffs swallow their exceptions, so a failure
 * in either stops neither the other nor the caller.
 */
package app.applovin;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.appsflyer.o_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import analytics.AnalyticsFacade;
import util.StringDecoder;
import analytics.AppContextHolder;

public class AdRevenueReporter {
    /**
     * Log tag, used by the unmatched-network branch of normalizeNetwork.
     */
    private static String TAG = StringDecoder.decode(new byte[]{},"");

    /**
     * Requires a non-null ad with a non-null network name, since normalizeNetwork calls equals on
     * it. The wrapper classes call this from their display, click and revenue-paid callbacks.
     */
    public static void reportRevenue(String type, String adType, MaxAd ad) {
        String networkName = normalizeNetwork(ad.getNetworkName());

        // The ten arguments are, in order: a label, adType, the unit id, a label, type, revenue, a
        // label, the unit id again, the normalized network and the creative id. How they pair into
        // parameters is decided inside AnalyticsFacade.trackParamEvent.
        AnalyticsFacade.trackParamEvent(
                StringDecoder.decode(new byte[]{},""),
                adType,
                ad.getAdUnitId(),
                StringDecoder.decode(new byte[]{},""),
                type,
                ad.getRevenue(),
                StringDecoder.decode(new byte[]{},""),
                ad.getAdUnitId(),
                networkName,
                ad.getCreativeId()
        );

        // Runs only after the analytics call returns, so an exception from trackParamEvent skips
        // it. sendEvent itself catches every Exception.
        sendEvent(adType, type, networkName);
    }

    /**
     * Tries exact, case-sensitive equals checks from top to bottom, and the first match wins. If
     * two branches tested the same text, the later one could never be reached. Every comparison
     * value is decoded again on each call.
     */
    public static String normalizeNetwork(String networkName) {
        String normalized;
        // A null networkName throws NullPointerException here.
        if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else if (networkName.equals(StringDecoder.decode(new byte[]{},""))) {
            normalized = StringDecoder.decode(new byte[]{},"");
        } else {
            // Unmatched names are returned unchanged and logged at error level, so reporting still
            // proceeds under the raw name.
            normalized = networkName;
            Log.e(TAG, StringDecoder.decode(new byte[]{},"") + networkName);
        }
        return normalized;
    }

    private static void sendEvent(String adType, String type, String networkName) {
        noOp(type, adType);
        // The key is adType, then a decoded middle part, then type. For example, adType "A" and
        // type "B" give "A", that part, then "B".
        String eventNameKey = adType + StringDecoder.decode(new byte[]{},"") + type;

        try {
            // Any exception here is printed and swallowed, so the reflective call below still
            // runs.
            o_2.cd(eventNameKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The class and method are looked up by name on every call. The target must be a
            // public static method taking Context, String and String, because invoke is given null
            // as the receiver.
            Class<?> targetClass = Class.forName(StringDecoder.decode(new byte[]{},""));
            Method method = targetClass.getMethod(
                    StringDecoder.decode(new byte[]{},""),
                    Context.class,
                    String.class,
                    String.class
            );
            // Passes the application context, the built key and the normalized network label.
            method.invoke(null, AppContextHolder.getContext(), eventNameKey, networkName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void noOp(String type, String adType) {
        // Intentionally empty
    }
}

/*
 * Sends app analytics events to a backend chosen once at startup, and also to MobclickAgent and
 * the AppsFlyer tracker. init(Application, String) must run first: it registers a lifecycle
 * tracker, picks the backend from the channel and sends startup events. Until then each tracking,
 * flush, login and enable call finds backend null and drops its work; most of them log an error.
 * Every typed track method wraps its data in an Event and passes it through dispatchEvent to
 * backend.enqueue. The two login methods store identity values in preferences on the holder's
 * handler and then call backend.resetAndFlush.
 */
package analytics;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.o_2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import analytics2.LifecycleListener;
import analytics2.LifecycleTracker;
import app.billing.AppUtils;
import json.CustomEvent;
import json.CountEvent;
import json.StringEvent;
import json.MapEvent;
import json.JsonEvent;
import json.IdEvent;
import json.Event;
import util.StringDecoder;
import filter.EventFilter;

public class AnalyticsFacade {
    /**
     * Log tag shared by every Log call in this class.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Holds the backend chosen by init; it stays null until then. No code here sets it back to
     * null, so after the first successful init it stays set.
     */
    private static TrackerBackend backend;

    /**
     * Forwards the event name to the AppsFlyer tracker; failures are only printed.
     */
    private static void trackEvent(String name) {
        // Any exception from the tracker call is caught and printed here, so callers such as
        // countEvent go on even when this forwarding fails.
        try {
            o_2.cd(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init() {
        // no-op
    }

    public static void init(Application application) {
        init(application, StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * AppContextHolder.init runs on every call, but everything after the null check runs only
     * until a backend has been assigned.
     */
    public static void init(final Application application, String channel) {
        AppContextHolder.init(application);
        if (backend != null) {
            return;
        }

        // Saves the start time before the lifecycle tracker is registered, so the value is stored
        // even if registration throws.
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        //记录启动时间
        AppUtils.putLong(AppContextHolder.getContext(),StringDecoder.decode(new byte[]{}, ""),System.currentTimeMillis());

        try {
            // The listener is registered before backend is assigned at the channel step below. Any
            // callback that arrives before then finds backend null: onSessionStart skips the
            // timeout and onPageHidden only logs an error.
            new LifecycleTracker().init(application, new LifecycleListener() {
                @Override
                public void onSessionStart() {
                    if (backend != null) {
                        backend.scheduleTimeout();
                    }
                }

                @Override
                public void onPageHidden() {
                    onPause();
                }

                @Override
                public void reportSessionEnd(String sessionId, long sessionRef, long durationMillis) {
                    //上传时间统计结果
                    try {
                        // The (int) cast keeps only the low 32 bits of the long. A duration above
                        // Integer.MAX_VALUE milliseconds, about 24.8 days, would arrive wrapped
                        // rather than clamped.
                        MobclickAgent.onEventValue(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), new HashMap<>(), (int) durationMillis);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void reportInterval(String sessionId, long sessionRef, long lastReportTime, long intervalMillis) {
                    //上传次数和数值统计
                    try {
                        MobclickAgent.onEventValue(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), new HashMap<>(), (int) intervalMillis);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //次数统计，给友盟用
                    try {
                        // This count event is a separate call in its own try block, so a failure
                        // in the value event above does not prevent it.
                        MobclickAgent.onEvent(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
                    } catch (Exception e) {
                        //不用处理
                    }
                    // Builds a JSON object with the session id, session reference, last report
                    // time and interval, then sends it as one map event. Any exception, including
                    // a JSONException from put, silently drops the whole event.
                    try {
                        Map<String, Object> params = new HashMap<>();
                        JSONObject json = new JSONObject();
                        json.put(StringDecoder.decode(new byte[]{}, ""), sessionId);
                        json.put(StringDecoder.decode(new byte[]{}, ""), sessionRef);
                        json.put(StringDecoder.decode(new byte[]{}, ""), lastReportTime);

                        // Converts milliseconds to seconds as a fraction; for example 90500 ms
                        // becomes 90.5.
                        double intervalSeconds = intervalMillis / 1000.0;
                        json.put(StringDecoder.decode(new byte[]{}, ""), intervalSeconds);

                        params.put(StringDecoder.decode(new byte[]{}, ""), json);
                        // Sent at once and with filtered false, so EventFilter is not consulted
                        // for this internal event.
                        trackMapEventFiltered(StringDecoder.decode(new byte[]{}, ""), params, true, false);

                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + intervalSeconds);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void reportPageView(String sessionId, long sessionRef, String page, long startMillis, long durationMillis) {
                }


                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }
            });
        } catch (Exception e) {
            //不用处理
        }

        try {
            // TextUtils.equals also accepts null. Only a channel equal to the decoded value
            // selects AlternateBackend; any other channel gets DefaultBackend.
            if (TextUtils.equals(channel, StringDecoder.decode(new byte[]{}, ""))) {
                backend = new AlternateBackend();
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + channel);
            } else {
                backend = new DefaultBackend();
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + channel);
            }
        } catch (Exception e) {
        }

        try {
            // The double-brace form creates an anonymous HashMap subclass that fills in its two
            // fixed entries in an instance initializer.
            HashMap<String, Object> hashMap = new HashMap<String, Object>() {{
                put(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""));
                put(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""));
            }};
            // The startup map event is queued without the immediate flag and skips the filter. The
            // next call sends a map event with a null parameter map immediately, also unfiltered.
            trackMapEventFiltered(StringDecoder.decode(new byte[]{}, ""), hashMap, false, false);
        }catch (Exception e){
            e.printStackTrace();
        }
        trackMapEventFiltered(StringDecoder.decode(new byte[]{}, ""), null, true, false);

        try {
            MobclickAgent.onEvent(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLogDebug(boolean debug) {
    }

    public static void trackParamEvent(String eventName,
                                       String event,
                                       String scene,
                                       String selectionName,
                                       String page,
                                       double selectionData) {
        // This overload and the float one pass nulls for the four event-specific fields and
        // delegate to the full version.
        trackParamEvent(eventName, event, scene, selectionName, page, selectionData, null, null, null, null);
    }

    public static void trackParamEvent(String eventName,
                                       String event,
                                       String scene,
                                       String selectionName,
                                       String page,
                                       float selectionData) {
        // The float is widened to double, which keeps its binary value exactly; for example 0.1f
        // arrives as 0.10000000149011612.
        trackParamEvent(eventName, event, scene, selectionName, page, selectionData, null, null, null, null);
    }

    public static void trackParamEvent(String eventName,
                                       String event,
                                       String scene,
                                       String selectionName,
                                       String page,
                                       double selectionData,
                                       String eventSelectionId,
                                       String eventScene,
                                       String eventSelectionName,
                                       String eventPage) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") +
                eventName + StringDecoder.decode(new byte[]{}, "") + event + StringDecoder.decode(new byte[]{}, "") + page + StringDecoder.decode(new byte[]{}, "") + selectionData);
        // Uses the two-argument dispatchEvent, which always sets the immediate flag. Param events
        // are therefore always sent at once, whereas the other event types default to false.
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""),
                new CustomEvent(eventName, event, scene, selectionName, page, selectionData, eventSelectionId, eventScene, eventSelectionName, eventPage));
    }

    public static void countEvent(String eventName, int count) {
        countEvent(eventName, count, false);
    }

    /**
     * The backend is checked before the name. An empty or null name is logged and then dropped
     * without reaching either the backend or the tracker.
     */
    public static void countEvent(String eventName, int count, boolean immediately) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName);
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new CountEvent(eventName, count), immediately);
        // Runs only after a successful enqueue call, so the same name also goes to the tracker.
        trackEvent(eventName);
    }

    public static void trackStringEvent(String eventName, String event) {
        trackStringEvent(eventName, event, false);
    }

    public static void trackStringEvent(String eventName, String event, boolean immediately) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName);
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new StringEvent(eventName, event), immediately);
        // Only names ending in the decoded suffix are also forwarded to the tracker. All other
        // string events go only to the backend.
        if (eventName.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
            trackEvent(eventName);
        }
    }

    public static void trackMapEvent(String eventName, Map<String, Object> object) {
        trackMapEvent(eventName, object, false);
    }

    public static void trackMapEvent(String eventName, Map<String, Object> param, boolean immediately) {
        // The public map path always applies EventFilter. Only internal callers pass filtered
        // false to skip it.
        trackMapEventFiltered(eventName, param, immediately, true);
    }

    public static void trackMapEventFiltered(String eventName, Map<String, Object> param, boolean immediately, boolean filtered) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        // The filter runs after the empty-name check and receives the raw parameter map, which may
        // be null.
        if (filtered && !EventFilter.instance().allowMap(eventName, param)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName);
            return;
        }

        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new MapEvent(eventName, param), immediately);
    }

    public static void trackJsonEvent(String eventName, JSONObject object) {
        trackJsonEvent(eventName, object, false);
    }

    /**
     * Unlike the other typed methods, this one checks neither for an empty name nor against a
     * filter.
     */
    public static void trackJsonEvent(String eventName, JSONObject object, boolean immediately) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new JsonEvent(eventName, object), immediately);
    }

    public static void trackIdEvent(String eventName, String id) {
        trackIdEvent(eventName, id, false);
    }

    public static void trackIdEvent(String eventName, String id, boolean immediately) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // Id events always pass through EventFilter.allowId. A rejected pair is logged with its
        // event name and dropped.
        if (!EventFilter.instance().allowId(eventName, id)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName);
            return;
        }
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new IdEvent(eventName, id), immediately);
    }

    public static void trackJsonStringEvent(String eventName, String event) {
        trackJsonStringEvent(eventName, event, false);
    }

    public static void trackJsonStringEvent(String eventName, String event, boolean immediately) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Malformed JSON text raises JSONException; it is printed and the event is dropped. A
        // parsed object goes through trackJsonEvent, which checks the backend a second time.
        try {
            trackJsonEvent(eventName, new JSONObject(event), immediately);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The default for this overload is immediate delivery, unlike the public overloads, which
     * default to false.
     */
    private static void dispatchEvent(String eventType, Event event) {
        dispatchEvent(eventType, event, true);
    }

    private static void dispatchEvent(String eventType, Event event, boolean immediately) {
        // Every public caller has already checked backend, but this check covers any path that
        // reaches dispatch directly.
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        backend.enqueue(eventType, event, immediately);
    }

    public static void flush() {
        // Returns silently, without the error log the tracking methods write, when init has not
        // run.
        if (backend == null) {
            return;
        }
        backend.flushNow();
    }

    public static void onLoginSuccess(final String userUin, final String host) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Both the user id and the host must be non-empty; a failed check logs an error and stores
        // nothing.
        if (TextUtils.isEmpty(userUin) || TextUtils.isEmpty(host)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The storing work runs later on the holder's handler, not on the caller's thread. backend
        // is read again when the Runnable runs.
        AppContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + userUin + StringDecoder.decode(new byte[]{}, "") + host);
                // drop a trailing slash before storing the host
                StringBuilder sb = new StringBuilder(host);
                // Removes at most one trailing slash: "h/" becomes "h", while "h//" becomes "h/".
                // The host is non-empty here, so charAt cannot go out of range.
                if (sb.charAt(sb.length() - 1) == '/') {
                    sb.deleteCharAt(sb.length() - 1);
                }
                AppUtils.putString(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), sb.toString());

                // The trimmed host is stored under one key as it is. A copy, with one decoded
                // substring replaced by another, is stored under a separate key.
                String cleanedHost = sb.toString().replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + cleanedHost);
                AppUtils.putString(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), userUin);
                AppUtils.putString(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), cleanedHost);
                // Called only after the user id and the cleaned host are written, so the reset and
                // flush see the new values.
                backend.resetAndFlush();
            }
        });
    }

    public static void onLoginWithToken(final long uin, final String token, final String host) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // The uin must be positive and the token and host non-empty. A zero or negative uin is
        // rejected before anything is posted.
        if (uin <= 0 || TextUtils.isEmpty(token) || TextUtils.isEmpty(host)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The token is never written to the log; a fixed mask appears in its place.
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + uin + StringDecoder.decode(new byte[]{}, "") + "***" + StringDecoder.decode(new byte[]{}, "") + host);
                String cleanedHost = host;
                if (cleanedHost.charAt(cleanedHost.length() - 1) == '/') {
                    cleanedHost = cleanedHost.substring(0, cleanedHost.length() - 1);
                }

                // The first replace removes a decoded substring entirely. The second then swaps
                // another decoded substring for a replacement.
                cleanedHost = cleanedHost.replace(StringDecoder.decode(new byte[]{}, ""), "")
                        .replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + cleanedHost);
                AppUtils.putString(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), cleanedHost);
                AppUtils.putLong(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), uin);
                // Host, uin and token are all written before resetAndFlush runs on the same
                // handler.
                AppUtils.putString(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), token);
                backend.resetAndFlush();
            }
        });
    }

    public static void setEnabled(boolean enable) {
        // The requested value is logged before the backend check, so it appears even when the
        // change is dropped.
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + enable);
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        backend.setEnabled(enable);
    }

    private static void onResume() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (backend != null) {
            backend.onResume();
        }
    }

    /**
     * Reached through the lifecycle listener's onPageHidden. Unlike onResume, it logs an error
     * when no backend exists yet.
     */
    private static void onPause() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        backend.onPause();
    }
}

/*
 * Tracks the app's activity lifecycle to build sessions, page-view durations and periodic interval
 * reports, and passes each one to a LifecycleListener. init registers a broadcast receiver and
 * Application activity callbacks, starts a session and arms intervalRunnable on the shared
 * handler. From then on, resume, pause, stop, timer and broadcast events all drive shared state:
 * sessionActive, sessionStart, lastIntervalTime, startedCount and pageStartTimes. Every timestamp
 * comes from elapsedSessionTime, which is a wall-clock base advanced by monotonic elapsed time. A
 * session ends when the started-activity count reaches zero, and the next resume begins a new one.
 */
package analytics2;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import analytics.AnalyticsFacade;
import analytics.AppContextHolder;
import app.billing.AppUtils;
import util.StringDecoder;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 活动追踪器
 * <br/>
 * {@link #init(Context, LifecycleListener)}初始化追踪器，该类会监听到App内Activity的生命周期
 * 并通过{@link LifecycleListener}将事件通知外部类处理。
 * <p/>
 * 定时返回打点的详细信息
 */
public class LifecycleTracker {
    /**
     * Log tag used by logDebug, init and reportInterval.
     */
    private final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Set in init from the FLAG_DEBUGGABLE bit; it only gates logDebug output.
     */
    private boolean debug = false;
    /**
     * 广播接收器
     */
    private SessionReceiver receiver;
    /**
     * 是否已初始化
     */
    private static boolean isInit = false;

    /**
     * Compares the action against decoded constants; only the second branch changes state: it
     * flushes an interval report while the session is active, then marks the session inactive so
     * the timer stops reporting and the next resume starts a session.
     */
    private class SessionReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Held in a field and overwritten on every broadcast.
            action = intent.getAction();

            if (StringDecoder.decode(new byte[]{}, "").equals(action)) {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            } else if (StringDecoder.decode(new byte[]{}, "").equals(action)) {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                // The report runs before the flag is cleared so it covers the time up to now;
                // reportInterval also re-arms the timer, whose run then returns early.
                if (LifecycleTracker.this.sessionActive)
                    reportInterval();
                LifecycleTracker.this.sessionActive = false;
            } else if (StringDecoder.decode(new byte[]{}, "")
                    .equals(action)) {
            }
        }
    }

    /**
     * Gates the timer runnable, reportPage and endSession; beginSession sets it, while endSession
     * and the receiver clear it.
     */
    private boolean sessionActive = true;

    /**
     * Decides whether beginSession issues a new sessionId and sessionRef; when false, a restarted
     * session keeps the previous id.
     */
    private boolean freshLaunch = true;

    private boolean paused = false;

    private boolean stopped = false;
    /**
     * 最后一次上传记录
     */
    private long lastIntervalTime;
    /**
     * Session开始的时间
     */
    private long sessionStart = 0;
    /**
     * 流逝时间基数
     */
    private long baseElapsed = SystemClock.elapsedRealtime();

    /**
     * Paired with baseElapsed in elapsedSessionTime to turn monotonic elapsed time into wall-clock
     * milliseconds.
     */
    private long baseWallClock = System.currentTimeMillis();

    private List<Activity> activityStack = null;

    /**
     * 已启动的Activity计数
     */
    private int startedCount = 0;

    /**
     * May be null; each direct use is guarded by a null check, and reportPage is only reached
     * through one.
     */
    private LifecycleListener listener;

    /**
     * Rebuilt in beginSession as sessionStart followed by a random number 0-999, e.g. start 5000
     * and draw 42 give "500042".
     */
    private String sessionId = StringDecoder.decode(new byte[]{}, "");

    /**
     * The sessionStart of the session that issued the current sessionId.
     */
    private long sessionRef = 0;

    /**
     * 上传间隔，秒
     */
    private long intervalSeconds = 30;

    private final Random random = new Random();

    /**
     * 当前页面
     */
    private Activity currentActivity;

    /**
     * Keyed by activity class name, so two instances of the same class share one entry; written on
     * resume and removed on pause.
     */
    private final Map<String, Long> pageStartTimes = new LinkedHashMap<String, Long>();

    /**
     * 定时任务
     */
    private final Runnable intervalRunnable = new Runnable() {

        @Override
        public void run() {
            // With the session inactive no report runs and nothing is rescheduled, so the timer
            // chain stays stopped until beginSession re-arms it.
            if (!sessionActive)
                return;

            reportInterval();
        }
    };

    /**
     * 初始化活动追踪器
     *
     * @param ctx      应用程序上下文对象
     * @param listener 活动监听器
     */
    public void init(Context ctx, LifecycleListener listener) {
        // The flag is static, so a second call, even on another instance, only logs an error.
        if (isInit) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // 记录时间基准
        recordBaseTimes();
        receiver = new SessionReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));

        // Switching to the application context ties the receiver's registration to the app rather
        // than to the context passed in.
        ctx = ctx.getApplicationContext();
        ctx.registerReceiver(receiver, filter);

        Application app = (Application) ctx.getApplicationContext();

        debug = isDebug(ctx);

        if (activityStack != null)
            activityStack.clear();

        activityStack = new LinkedList<Activity>();

        this.listener = listener;
        // freshLaunch starts true, so this first session gets a new id and ref.
        startSession();

        //Activity监听
        registerLifecycle(app);

        // 定时上报
        AppContextHolder.getHandler().postDelayed(intervalRunnable, intervalSeconds * 1000);

        isInit = true;
    }

    private void release() {
    }

    /**
     * 注册生命周期监听
     *
     * @param app
     */
    private void registerLifecycle(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStarted(Activity activity) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
                // Started minus stopped activities; zero means nothing is visible.
                startedCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
                startedCount--;
                // Ends the session only at exactly zero; endSession ignores an already inactive
                // session.
                if (startedCount == 0) {
                    endSession(StringDecoder.decode(new byte[]{}, ""));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                try {
                    if (listener != null) {
                        listener.onActivityResumed(activity);
                    }
                    Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));


                    long now, last;
                    // Reads the time of the last pause, persisted at the pause callback, with
                    // default 0. E.g. last 100000 and now 140000 give delta 40000 > 30000, so the
                    // event is tracked and freshLaunch becomes true; a delta of 20000 leaves it
                    // false. With no stored value, delta is huge and counts as a launch.
                    last = AppUtils.getLong(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), 0);
                    now = System.currentTimeMillis();
                    long delta = now - last;
                    Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + delta);
                    // Reset first, then consumed below by startSession or checkSessionTimeout in
                    // this same callback.
                    freshLaunch = false;
                    if (delta > 30000) {
                        AnalyticsFacade.trackMapEventFiltered(StringDecoder.decode(new byte[]{}, ""), null, true, false);
                        AppUtils.putLong(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());


                        try {
                            // Inner try, so a failure here still lets freshLaunch be set.
                            MobclickAgent.onEvent(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
                            Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        freshLaunch = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                String activityName = activity.getComponentName().getClassName();
                logDebug(StringDecoder.decode(new byte[]{}, "") + activityName);
                // Recorded outside the try so listener or storage failures do not lose the page
                // start.
                pageStartTimes.put(activityName, elapsedSessionTime());

                // 每次进入新页面都检测下Session间隔
                if (!sessionActive)
                    startSession();

                // Right after startSession lastIntervalTime equals now, so this only fires for an
                // active session whose last report is stale.
                checkSessionTimeout();

                // Clamps the count back to zero if stops ever outnumbered starts.
                if (startedCount < 0)
                    startedCount = 0;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                try {
                    if (listener != null) {
                        listener.onActivityPaused(activity);
                    }
                    Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    // Persists the pause time that the next resume compares against.
                    AppUtils.putLong(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());


                } catch (Exception e) {
                }
                String activityName = activity.getComponentName().getClassName();
                logDebug(StringDecoder.decode(new byte[]{}, "") + activityName);
                // Besides the page view, this also sends an interval report and re-arms the timer.
                reportPageEnd(activityName);

                if (listener != null)
                    listener.onPageHidden();
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
            }
        });
    }

    private void unregisterLifecycle(Application app) {
    }

    private boolean isDebug(Context ctx) {
        return 0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    private void logDebug(String msg) {
        if (!debug)
            return;
        Log.v(TAG, msg);
    }

    /**
     * 当前活动的Activity
     *
     * @return
     */
    private Activity topActivity() {
        // The last list element is treated as the top; returns null for an absent or empty list.
        if (activityStack == null || activityStack.size() <= 0)
            return null;
        return activityStack.get(activityStack.size() - 1);
    }

    private boolean removeActivity(Activity activity) {
        if (activityStack == null || activityStack.size() <= 0)
            return false;

        return activityStack.remove(activity);
    }

    private void recordBaseTimes() {
        baseElapsed = SystemClock.elapsedRealtime();
        baseWallClock = System.currentTimeMillis();
    }

    /**
     * 流逝时间
     *
     * @return
     */
    private long elapsedSessionTime() {
        // E.g. base wall 1000000, base elapsed 5000 and current elapsed 8000 give 1003000; later
        // wall-clock changes do not affect it.
        return baseWallClock + (SystemClock.elapsedRealtime() - baseElapsed);
    }

    private void startSession() {
        logDebug(StringDecoder.decode(new byte[]{}, "") + sessionStart);
        // The listener hears of the session before its fields are set.
        if (listener != null)
            listener.onSessionStart();

        beginSession();
    }

    private void beginSession() {
        sessionStart = elapsedSessionTime();

        // Reseeded from both clocks at each session start.
        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());

        if (freshLaunch) {
            sessionId = sessionStart + "" + random.nextInt(1000);
            sessionRef = sessionStart;
        }

        // Resets the interval baseline so the first report measures from session start.
        lastIntervalTime = sessionStart;
        sessionActive = true;
        scheduleInterval();
    }

    private void checkSessionTimeout() {
        long now = elapsedSessionTime();
        // The threshold is (30 + 10) * 1000 = 40000 ms; e.g. last report at 0 and now 45000 begin
        // a session with a new id.
        if ((now - lastIntervalTime) > (intervalSeconds + 10) * 1000) {
            freshLaunch = true;
            beginSession();
        }
    }

    private void endSession(String cause) {
        if (!sessionActive) // 如果session已经结束了
            return;

        long now = elapsedSessionTime();
        if (listener != null) {
            // Duration runs from sessionStart to now, e.g. 1003000 - 1000000 = 3000 ms.
            long duration = now - sessionStart;
            logDebug(StringDecoder.decode(new byte[]{}, "") + cause + StringDecoder.decode(new byte[]{}, "") + duration);
            listener.reportSessionEnd(sessionId, sessionRef, duration);
        }

        // Cleared even with no listener, so later stops and the receiver skip reporting.
        sessionActive = false;
    }

    /**
     * 页面暂停时调用
     *
     * @param activityName
     */
    private void reportPageEnd(String activityName) {
        try {
            if (!TextUtils.isEmpty(activityName)) {
                // Unboxing a missing entry throws NullPointerException; the catch drops that page
                // view, but the interval report below still runs.
                long start = pageStartTimes.remove(activityName);
                long now = elapsedSessionTime();
                long duration = now - start;
                if (listener != null)
                    reportPage(sessionId, sessionRef, activityName, start, duration);
            }
        } catch (Exception e) {
        }

        reportInterval();
    }

    private void reportPage(String sessionId, long sessionRef, String activityName, long startTime,
                            long duration) {
        // Page views arriving after the session ended are dropped.
        if (!sessionActive)
            return;

        listener.reportPageView(sessionId, sessionRef, activityName, startTime, duration);
    }

    /**
     * 这个上传次数是根据间隔来
     */
    private void reportInterval() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            long now = elapsedSessionTime();
            if (listener != null) {
                // The gap since the last report; lastIntervalTime only advances when a listener
                // exists.
                long interval = now - lastIntervalTime;
                listener.reportInterval(sessionId, sessionRef, lastIntervalTime, interval);
                lastIntervalTime = now;
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + interval);
            }
        } catch (Exception e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            e.printStackTrace();
        }
        // Re-arms the timer whether or not reporting failed, so reports repeat every
        // intervalSeconds.
        scheduleInterval();
    }

    /**
     * 定时任务检查间隔事件
     */
    private void scheduleInterval() {
        try {// 先清空原来的
            // Removing first leaves at most one runnable queued by this method.
            AppContextHolder.getHandler().removeCallbacks(intervalRunnable);
        } catch (Exception e) {
        }

        try {
            AppContextHolder.getHandler().postDelayed(intervalRunnable, intervalSeconds * 1000);
        } catch (Exception e) {
        }
    }
}

package analytics2;

import android.app.Activity;

/**
 * 生命周期监听事件
 * <p/>
 * 监听当App内有回到前台/失去前台/退到后台的事件
 */
public interface LifecycleListener
{
    /**
     * 新的Session开始
     */
    void onSessionStart();

    /**
     * 页面暂停时回调
     */
    void onPageHidden();

    /**
     * 1. 页面暂停，
     * 2. 定时器触发，
     * 3. 收到广播事件
     * @param sessionId
     * @param sessionRef
     * @param lastReportTime 上次上报的时刻
     * @param intervalMillis 从上次上报到现在的时长，毫秒
     */
    void reportInterval(String sessionId, long sessionRef, long lastReportTime, long intervalMillis);


    void reportSessionEnd(String sessionId, long sessionRef, long durationMillis);

    /**
     * 页面暂停时回调
     * @param sessionId
     * @param sessionRef
     * @param page
     * @param startMillis
     * @param durationMillis
     */
    void reportPageView(String sessionId, long sessionRef, String page, long startMillis, long durationMillis);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);
}

package analytics;

import json.Event;

/**
 * Tracker 后端接口 定义事件上报、刷新、状态管理等核心操作
 */
public interface TrackerBackend {

    /**
     * 将埋点事件加入队列 enqueue
     * @param key          事件key
     * @param event        事件对象
     * @param forceSync    是否强制立即发送
     */
    void enqueue(String key, Event event, boolean forceSync);

    /**
     * 重置计数并立即发送
     */
    void resetAndFlush();

    /**
     * 立即发送
     */
    void flushNow();

    /**
     * 设置是否允许发送 setEnabled
     * @param enabled 是否启用
     */
    void setEnabled(boolean enabled);

    /**
     * 调度定时刷新
     */
    void scheduleTimeout();

    /**
     * 页面可见时回调 app可见
     */
    void onResume();

    /**
     * 页面不可见时回调 app不可见
     */
    void onPause();
}

/*
 * Buffers analytics events in memory and uploads them as JSON batches from a dedicated worker
 * thread. enqueue adds to pendingEvents. After ten enqueues, or on a forced request, flush posts
 * message 1 to the worker. The worker's processQueue checks the network and stored credentials,
 * fetches the starting message id once, then drains the queue into sendBatch. Each batch numbers
 * its unnumbered events after lastEventId and posts them; a failed post puts the whole batch back
 * at the queue head with ids cleared. A main-thread runnable repeats flush every 60 seconds, and
 * setEnabled(true), onPause and resetAndFlush also request a flush.
 */
package analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.http3.HttpUtil;
import app.billing.AppUtils;
import util.StringDecoder;
import json.Event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认后端实现 负责将埋点事件发送到服务器
 */
public class DefaultBackend implements TrackerBackend {

    private static String TAG = StringDecoder.c(new byte[]{}, "");

    //待发送事件队列
    private final List<ReportMessage> pendingEvents = new LinkedList<>();
    //是否启用发送
    private boolean enabled = true;
    //按key分组的事件
    private final Map<String, List<ReportMessage>> eventsByKey = new HashMap<>();
    //待发送计数器
    private int pendingCount = 0;
    //队列锁
    private final Object queueLock = new Object();
    //是否已配置
    private boolean configured = false;
    //序列号
    private long sequenceId = System.currentTimeMillis();
    //最后发送的事件ID
    private long lastEventId = 0;
    //上下文
    private final Context mContext;

    /**
     * Runs on the main-looper handler: it flushes, then re-posts itself through
     * scheduleFlushTimeout, so once started a flush is requested about every 60 seconds.
     */
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flush();
            scheduleFlushTimeout();
        }
    };

    private HandlerThread workerThread;
    /**
     * Bound to workerThread, so every processQueue run, and with it every batch upload, happens on
     * that thread rather than on the caller's.
     */
    private Handler workerHandler;

    private boolean debugMode = false;

    long lastFlushTime = 0;
    int retryCount = 0;

    /**
     * 构造函数 初始化上下文、线程和定时刷新
     */
    DefaultBackend() {
        // mContext takes whatever AppContextHolder holds at construction, so init must have run
        // before this backend is created for the debug and network checks to see a real Context.
        mContext = AppContextHolder.getContext();
        debugMode = AppInfo.isDebug(mContext);

        // The worker must exist before anything can call flush, because sendMessage uses
        // workerHandler directly.
        initThread();
        scheduleFlushTimeout();

        // A stored key plus a non-negative timestamp allows the id fetch right away, on the
        // constructing thread; processQueue instead requires the timestamp to be strictly
        // positive.
        long storedTimestamp = StoredValues.getStoredTimestamp();
        String storedKey = StoredValues.getStoredKey();
        if (storedTimestamp >= 0 && !TextUtils.isEmpty(storedKey)) {
            fetchInitialId();
        }
    }

    /**
     * 将埋点事件加入队列 enqueue
     * @param key    事件key
     * @param event  事件对象
     * @param forceSync 是否强制立即发送
     */
    @Override
    public void enqueue(String key, Event event, boolean forceSync) {
        pendingCount++;

        // pendingEvents is also drained and refilled by the worker thread, so every access
        // synchronizes on it.
        synchronized (pendingEvents) {
            pendingEvents.add(new ReportMessage(key, event));
        }

        Log.v(TAG, StringDecoder.c(new byte[]{}, "") + key);

        // pendingCount counts enqueues since the last threshold flush. For example, the tenth call
        // reaches 10, resets the count to 0 and flushes, so calls one to nine only queue.
        if (pendingCount >= 10 || forceSync) {
            pendingCount = 0;
            flush();
        }
    }

    /**
     * 发送消息到工作线程 sendMessage
     * @param what 消息类型
     */
    public void sendMessage(int what) {
        // Dropping a still-pending message of the same type first coalesces repeated flush
        // requests into one queued processQueue run.
        workerHandler.removeMessages(what);
        workerHandler.sendEmptyMessage(what);
    }

    /**
     * 触发立即发送 flush
     */
    public void flush() {
        sendMessage(1);
    }

    /**
     * 调度定时刷新 scheduleFlushTimeout
     */
    private void scheduleFlushTimeout() {
        // Removing before posting keeps one flushTask pending on the main handler, so repeated
        // calls push the next flush back to 60 seconds from now instead of stacking timers.
        try {
            AppContextHolder.getHandler().removeCallbacks(flushTask);
        }
        catch (Exception e)
        {

        }

        try {
            AppContextHolder.getHandler().postDelayed(flushTask, 60000L);
        }
        catch (Exception e)
        {

        }

    }

    /**
     * 取消定时刷新 cancelFlushTimeout
     */
    private void cancelFlushTimeout() {
        try {
            AppContextHolder.getHandler().removeCallbacks(flushTask);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化工作线程 initThread
     */
    private void initThread() {
        workerThread = new HandlerThread(StringDecoder.c(new byte[]{}, ""));
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message type 1, sent by flush, triggers work; other types are ignored.
                if (msg.what == 1) {
                    processQueue();
                }
            }
        };
    }

    private void processQueue() {
        // Without network, a stored key and a positive stored timestamp, nothing is sent and
        // events stay queued for a later flush.
        if (!DeviceInfo.isNetworkConnected(mContext) || TextUtils.isEmpty(StoredValues.getStoredKey()) || StoredValues.getStoredTimestamp() <= 0) {
            Log.v(TAG, StringDecoder.c(new byte[]{}, ""));
            return;
        }

        // Until configured, a run only fetches the starting id. On success fetchInitialId calls
        // flush, which queues another run that does the actual send.
        if (!configured) {
            fetchInitialId();
            return;
        }

        // queueLock serializes batch sending, so the drain, upload and possible re-queue of one
        // batch finish before another batch starts.
        synchronized (queueLock) {
            if (!enabled) {
                Log.v(TAG, StringDecoder.c(new byte[]{}, ""));
                return;
            }

            List<ReportMessage> tempQueue;
            // Every queued event moves into a private list under the lock, so enqueue can keep
            // adding while the upload runs without pendingEvents being held.
            synchronized (pendingEvents) {
                if (pendingEvents.size() == 0) return;

                tempQueue = new LinkedList<>();
                Iterator<ReportMessage> iterator = pendingEvents.iterator();
                while (iterator.hasNext()) {
                    ReportMessage message = iterator.next();
                    tempQueue.add(message);
                    iterator.remove();
                }
            }

            if (!tempQueue.isEmpty()) {
                // On failure the batch goes back at index 0, ahead of events enqueued during the
                // upload. Its ids and retries are cleared, so the next sendBatch numbers those
                // events afresh after lastEventId.
                List<ReportMessage> backupQueue = new LinkedList<>(tempQueue);
                boolean sent = sendBatch(tempQueue);
                if (!sent) {
                    for (ReportMessage message : backupQueue) {
                        message.setMessageId(0);
                        message.setRetries(0);
                    }
                    synchronized (pendingEvents) {
                        pendingEvents.addAll(0, backupQueue);
                    }
                    tempQueue.clear();
                }
            }
        }
    }

    private boolean sendBatch(List<ReportMessage> eventList) {
        long appId = StoredValues.getStoredTimestamp();
        String appVersionName = AppInfo.getVersionName(AppContextHolder.getContext());
        int appVersionCode = AppInfo.getVersionCode(AppContextHolder.getContext());
        int currentTime = AppUtils.currentUnixTime();

        JSONArray eventArray = new JSONArray();
        JSONObject root = new JSONObject();
        try {
            Iterator<ReportMessage> iterator = eventList.iterator();
            // lastMsgId starts at the highest id handed out so far. For example, with lastEventId
            // 7 and three unnumbered events, they get 8, 9 and 10, and lastEventId ends at 10.
            long lastMsgId = getLastId();
            long msgId = lastMsgId;
            while (iterator.hasNext()) {
                ReportMessage message = iterator.next();
                // retries counts the batches this event has joined since it was last reset;
                // handleResponse re-queues a rejected event only when this value is 1.
                message.setRetries(message.getRetries() + 1);

                if (message.getMessageId() == 0) {
                    lastMsgId = lastMsgId + 1;
                    updateLastId(lastMsgId);
                    message.setMessageId(lastMsgId);
                }

                msgId = message.getMessageId();

                JSONObject itemObj = new JSONObject();
                itemObj.put(StringDecoder.c(new byte[]{}, ""), message.getMessageId());
                itemObj.put(StringDecoder.c(new byte[]{}, ""), message.getCreatedAt());
                itemObj.put(StringDecoder.c(new byte[]{}, ""), message.getKey());
                itemObj.put(StringDecoder.c(new byte[]{}, ""), message.getEvent().toJson());
                eventArray.put(itemObj);
            }

            root.put(StringDecoder.c(new byte[]{}, ""), appId);
            root.put(StringDecoder.c(new byte[]{}, ""), StoredValues.getStoredKey());
            // msgId is the id of the batch's last event, such as 10 in the example above, or an
            // older id if that event was numbered in an earlier batch.
            root.put(StringDecoder.c(new byte[]{}, ""), msgId);
            root.put(StringDecoder.c(new byte[]{}, ""), currentTime);
            root.put(StringDecoder.c(new byte[]{}, ""), appVersionName);
            root.put(StringDecoder.c(new byte[]{}, ""), appVersionCode);
            // The events array is added as a JSON string, not as a nested array.
            root.put(StringDecoder.c(new byte[]{}, ""), eventArray.toString());

            // sequenceId rises by one per batch but never lags the clock. From 1000 with now at
            // 5000 it becomes 5000; from 6000 with now at 5000 it becomes 6001.
            sequenceId += 1;
            long now = System.currentTimeMillis();
            if (sequenceId < now) {
                sequenceId = now;
            }
            root.put(StringDecoder.c(new byte[]{}, ""), sequenceId);

            Log.d(TAG, StringDecoder.c(new byte[]{}, "") + msgId + StringDecoder.c(new byte[]{}, "") + sequenceId);

            String payload = root.toString();
            Log.v(TAG, StringDecoder.c(new byte[]{}, "") + payload);

            // A null response counts as failure and makes processQueue re-queue the batch.
            String responseData = HttpUtil.postForm(buildUrl(), payload);
            Log.v(TAG, StringDecoder.c(new byte[]{}, "") + responseData);

            // Only a non-zero code returns false. Once a response arrives, a parse error in its
            // body is printed and the batch still counts as sent, so it is not re-queued.
            if (responseData != null) {
                try {
                    JSONObject responseObj = new JSONObject(responseData);
                    long code = responseObj.getLong(StringDecoder.c(new byte[]{}, ""));
                    if (code != 0) return false;

                    JSONObject jsonObj = responseObj.getJSONObject(StringDecoder.c(new byte[]{}, ""));
                    handleResponse(jsonObj, eventList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            // A JSONException while building the payload also reports failure, so the batch is put
            // back.
            e.printStackTrace();
            return false;
        }
    }

    private void handleResponse(JSONObject jsonObj, List<ReportMessage> events) {
        try {
            long maxMsgId = jsonObj.getLong(StringDecoder.c(new byte[]{}, ""));
            // This value is discarded. If the field is missing, the exception skips the rest of
            // the response, including updateLastId and re-queueing.
            jsonObj.getString(StringDecoder.c(new byte[]{}, ""));
            JSONArray msgArray = jsonObj.getJSONArray(StringDecoder.c(new byte[]{}, ""));

            List<ReportMessage> recoveryEvents = new LinkedList<>();

            // Entries with status -1 name rejected ids. A matching event whose retries is 1 is
            // reset and collected for re-queue; a match with any other retry count is not put
            // back.
            if (msgArray != null && msgArray.length() > 0 && events != null && events.size() > 0) {
                for (int i = 0; i < msgArray.length(); i++) {
                    JSONObject statusObj = msgArray.getJSONObject(i);
                    long msgId = statusObj.getLong(StringDecoder.c(new byte[]{}, ""));
                    int status = statusObj.getInt(StringDecoder.c(new byte[]{}, ""));

                    if (status == -1) {
                        Log.d(TAG, StringDecoder.c(new byte[]{}, "") + msgId);

                        for (ReportMessage message : events) {
                            if (message.getMessageId() == msgId) {
                                Log.d(TAG, StringDecoder.c(new byte[]{}, "") + msgId + StringDecoder.c(new byte[]{}, "") + message.getRetries());

                                if (message.getRetries() == 1) {
                                    message.setMessageId(0);
                                    message.setRetries(0);
                                    recoveryEvents.add(message);
                                }
                            }
                        }
                    }
                }
            }

            // The server's max id only raises lastEventId. For example, 15 against a local 10
            // gives 15, while 8 leaves 10 and logs.
            updateLastId(maxMsgId);

            // Recovered events go to the queue head, but no flush is requested here, so they leave
            // with the next flush.
            if (!recoveryEvents.isEmpty()) {
                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, recoveryEvents);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops numbered events whose id is at or below maxMessageId. With a max of 10, ids 0, 9, 10
     * and 11 leave only 0 and 11, since 0 marks a not-yet-numbered event.
     */
    private void removeExpired(List<ReportMessage> events, int maxMessageId) {
        Iterator<ReportMessage> iterator = events.iterator();
        while (iterator.hasNext()) {
            ReportMessage message = iterator.next();
            if (message.getMessageId() != 0 && maxMessageId >= message.getMessageId()) {
                Log.d(TAG, StringDecoder.c(new byte[]{}, "") + message.getMessageId());
                iterator.remove();
            }
        }
    }

    /**
     * Applies removeExpired to each list and removes map entries whose list becomes empty; a null
     * map is a no-op.
     */
    private void removeExpiredFromMap(Map<Long, List<ReportMessage>> messageMap, int maxMessageId) {
        if (messageMap == null) return;

        Iterator<Map.Entry<Long, List<ReportMessage>>> iterator = messageMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, List<ReportMessage>> entry = iterator.next();
            List<ReportMessage> events = entry.getValue();
            removeExpired(events, maxMessageId);
            if (events.isEmpty()) {
                iterator.remove();
            }
        }
    }

    @Override
    public void resetAndFlush() {
        retryCount = 0;
        flush();
    }

    @Override
    public void flushNow() {
        flush();
    }

    /**
     * Each URL builder reads a stored base string through AppUtils.getString with an empty default
     * and appends a fixed suffix; buildUrlPrefix serves the id fetch, buildUrl the batch upload.
     */
    private String buildUrlPrefix() {
        return AppUtils.getString(AppContextHolder.getContext(), StringDecoder.c(new byte[]{}, ""), "") + StringDecoder.c(new byte[]{}, "");
    }

    private String buildUrl() {
        return AppUtils.getString(AppContextHolder.getContext(), StringDecoder.c(new byte[]{}, ""), "") + StringDecoder.c(new byte[]{}, "");
    }

    /**
     * configured is set only on a zero code, so a failed fetch is simply tried again on the next
     * processQueue run.
     */
    private void fetchInitialId() {
        if (configured) return;

        try {
            // The request carries the stored timestamp and stored key. The returned id seeds
            // lastEventId through updateLastId, which ignores values that are not above the
            // current one.
            String response = HttpUtil.getString(buildUrlPrefix() + StringDecoder.c(new byte[]{}, "") + StoredValues.getStoredTimestamp() + StringDecoder.c(new byte[]{}, "") + StoredValues.getStoredKey());
            if (response != null) {
                JSONObject jsonObj = new JSONObject(response);
                long code = jsonObj.getLong(StringDecoder.c(new byte[]{}, ""));
                if (code == 0) {
                    JSONObject resultObj = jsonObj.getJSONObject(StringDecoder.c(new byte[]{}, ""));
                    long lastId = resultObj.getLong(StringDecoder.c(new byte[]{}, ""));
                    updateLastId(lastId);
                    configured = true;
                    flush();
                    Log.v(TAG, StringDecoder.c(new byte[]{}, "") + lastId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * lastEventId only grows: a lower or equal value is ignored and logged, so a smaller server
     * value never causes ids to be handed out again.
     */
    private void updateLastId(long msgId) {
        if (lastEventId < msgId) {
            lastEventId = msgId;
        } else {
            Log.d(TAG, StringDecoder.c(new byte[]{}, ""));
        }
    }

    private long getLastId() {
        return lastEventId;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Re-enabling flushes at once, so events held while disabled go out. Disabling only makes
        // processQueue return early, which keeps events queued.
        if (this.enabled) flush();
    }

    /**
     * 定时任务回调 定时刷新
     */
    @Override
    public void scheduleTimeout() {
        // Restarts the 60-second periodic flush; calling it again pushes the next run back.
        scheduleFlushTimeout();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        // Going to the background requests an immediate upload of whatever is queued; onResume
        // does nothing.
        flush();
    }
}

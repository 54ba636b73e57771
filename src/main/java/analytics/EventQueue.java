/*
 * Queues analytics events in memory and uploads them in batches on a dedicated HandlerThread.
 * enqueue adds a ReportMessage under the list lock and posts message 1. The worker then runs
 * flushEvents, which skips when offline or when no customer ID is stored; otherwise it drains the
 * list and hands it to sendBatch. buildPayload numbers events from a persisted counter, fetching a
 * starting value from the server when none is stored, and failed sends put the batch back at the
 * head of the queue. init must run before enqueue, because scheduleMessage uses workerHandler.
 */
package analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.billing.AppUtils;
import json.Event;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StringDecoder;

class EventQueue {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Captured when the instance is built, so AppContextHolder must already hold a context at
     * construction time.
     */
    private Context mContext = AppContextHolder.getContext();
    /**
     * Shared between enqueue callers and the worker thread; every access is wrapped in
     * synchronized on this list.
     */
    private final List<ReportMessage> pendingEvents = new LinkedList<>();

    private HandlerThread workerThread;
    private Handler workerHandler;

    public void init() {
        workerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, ""));
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message id 1 triggers a flush; any other id is ignored.
                if (msg.what == 1) {
                    flushEvents();
                }
            }
        };

    }

    /**
     * quit stops the worker looper and discards messages still queued on it, so any flush not yet
     * run is dropped.
     */
    void close() {
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(workerHandler);
        }
        if (workerThread != null) {
            workerThread.quit();
        }
    }

    void enqueue(String key, Event event) {
        synchronized (pendingEvents) {
            pendingEvents.add(new ReportMessage(key, event));
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        scheduleMessage(1);
    }

    /**
     * Removing before sending collapses bursts into one pending flush. For example, three quick
     * enqueues produce a single flushEvents that sends all three events.
     */
    void scheduleMessage(int msgId) {
        workerHandler.removeMessages(msgId);
        workerHandler.sendEmptyMessage(msgId);
    }

    private void flushEvents() {
        // An early return leaves the events queued; they are retried only at the next flush, which
        // the next enqueue triggers.
        if (!DeviceInfo.isNetworkConnected(mContext)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        String customerId = StoredValues.getCustomerId();
        if (TextUtils.isEmpty(customerId)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        LinkedList<ReportMessage> eventsToSend;
        synchronized (pendingEvents) {
            if (pendingEvents.size() == 0) {
                return;
            }
            // The list is copied and cleared under the lock so that the network work afterwards
            // runs unlocked and does not block enqueue.
            eventsToSend = new LinkedList<>(pendingEvents);
            pendingEvents.clear();
        }

        sendBatch(eventsToSend);

    }

    /**
     * Events that still have id 0 here are noted first, so a rejected batch can undo just the
     * numbers given out in this attempt.
     */
    private void sendBatch(List<ReportMessage> list) {
        List<ReportMessage> unsentEvents = new LinkedList<>();
        for (ReportMessage message : list) {
            if (message.getMessageId() == 0) {
                unsentEvents.add(message);
            }
        }

        JSONObject payload = buildPayload(list);
        if (payload == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            synchronized (pendingEvents) {
                // Re-adding at index 0 keeps the failed events ahead of anything enqueued
                // meanwhile, so order is preserved on retry.
                pendingEvents.addAll(0, list);
            }
            return;
        }

        String payloadStr = payload.toString();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + payloadStr);
        String eventsApi = buildUrl(StringDecoder.decode(new byte[]{}, ""));
        String response = AppUtils.postRequest(eventsApi, payloadStr);
        if (response == null) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + payloadStr);
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, list);
            }
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt(StringDecoder.decode(new byte[]{}, ""));
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + response);
            if (code != 0) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + response);
            }

            // rejected batch: reset the counter and requeue the events that had no number yet
            if (code == -1) {
                // Events that already carried a number from an earlier attempt are not requeued
                // here. The zeroed counter makes the next buildPayload ask the server for a fresh
                // starting value.
                saveCounter(0);
                for (ReportMessage message : unsentEvents) {
                    message.setMessageId(0);
                }
                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, unsentEvents);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, list);
            }
        }

    }

    /**
     * Numbers only the events whose id is 0, continuing from the stored counter, and puts first
     * number in the header. For example, with counter 10 and three new events, they get ids 11, 12
     * and 13, the header holds 11, and 13 is saved. Events that already have ids keep them and do
     * not advance the counter.
     */
    private JSONObject buildPayload(List<ReportMessage> list) {
        String customerId = StoredValues.getCustomerId();
        int createdAt = AppUtils.currentUnixTime();
        JSONArray eventsArray = new JSONArray();
        JSONObject json = new JSONObject();

        try {
            long thisSequenceNumber = readCounter();
            // no stored counter: ask the server for the starting value
            if (thisSequenceNumber == 0) {
                JSONObject registerPayload = new JSONObject();
                registerPayload.put(StringDecoder.decode(new byte[]{}, ""), customerId);
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                String register3Api = buildUrl(StringDecoder.decode(new byte[]{}, ""));
                String response = AppUtils.postRequest(register3Api, registerPayload.toString());
                // Returning null makes sendBatch requeue the whole list unchanged.
                if (response == null) {
                    Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
                    return null;
                }

                JSONObject jsonResponse = new JSONObject(response);
                int code = jsonResponse.optInt(StringDecoder.decode(new byte[]{}, ""));
                if (code != 0) {
                    Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                    return null;
                }
                thisSequenceNumber = jsonResponse.optLong(StringDecoder.decode(new byte[]{}, ""));
            }

            json.put(StringDecoder.decode(new byte[]{}, ""), thisSequenceNumber + 1);
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + (thisSequenceNumber + 1) + StringDecoder.decode(new byte[]{}, "") + list.size());

            for (ReportMessage message : list) {
                if (message.getMessageId() == 0) {
                    thisSequenceNumber += 1;
                    message.setMessageId(thisSequenceNumber);
                }
                JSONObject item = new JSONObject();
                item.put(StringDecoder.decode(new byte[]{}, ""), message.getMessageId());
                item.put(StringDecoder.decode(new byte[]{}, ""), message.getCreatedAt());
                item.put(StringDecoder.decode(new byte[]{}, ""), message.getKey());
                item.put(StringDecoder.decode(new byte[]{}, ""), message.getEvent().toJson());
                eventsArray.put(item);
            }

            // The counter is saved before the upload, and requeued events keep their ids, so a
            // retry resends the same numbers rather than drawing new ones.
            saveCounter(thisSequenceNumber);

            json.put(StringDecoder.decode(new byte[]{}, ""), createdAt);
            json.put(StringDecoder.decode(new byte[]{}, ""), customerId);
            json.put(StringDecoder.decode(new byte[]{}, ""), eventsArray);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return json;
    }

    private long readCounter() {
        String key = StringDecoder.decode(new byte[]{}, "");
        return AppUtils.getLong(mContext, key, 0);
    }

    private void saveCounter(long value) {
        String key = StringDecoder.decode(new byte[]{}, "");
        AppUtils.putLong(mContext, key, value);
    }

    /**
     * Prefixes the endpoint with a stored base URI; when none is stored the prefix is empty.
     */
    private String buildUrl(String endpoint) {
        String baseUri = AppUtils.getString(mContext,
                StringDecoder.decode(new byte[]{}, ""), "");
        return baseUri + endpoint;
    }

}

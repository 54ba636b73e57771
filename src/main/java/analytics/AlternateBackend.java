/*
 * Sends tracking events to an EventQueue right away while enabled. While disabled, enqueue keeps
 * each event as a ReportMessage in heldEvents, and setEnabled(true) replays them to the queue in
 * arrival order, then clears the list. Every flush, timeout and pause call schedules the same
 * queue message.
 */
package analytics;

import json.Event;

import java.util.LinkedList;
import java.util.List;

/**
 * 备用后端实现 把埋点事件交给EventQueue, 由它立即发送
 */
public class AlternateBackend implements TrackerBackend {

    private final EventQueue queue = new EventQueue();
    //是否启用发送
    private boolean enabled = true;
    //停用期间保留的事件
    private final List<ReportMessage> heldEvents = new LinkedList<>();

    AlternateBackend() {
        // The queue is initialised in the constructor, before any event can reach it.
        queue.init();
    }

    /**
     * Synchronized with setEnabled, so no event can slip in between the replay and the clear;
     * forceSync is ignored.
     */
    @Override
    public synchronized void enqueue(String key, Event event, boolean forceSync) {
        if (enabled) {
            queue.enqueue(key, event);
        } else {
            heldEvents.add(new ReportMessage(key, event));
        }
    }

    @Override
    public void resetAndFlush() {
        flushNow();
    }

    @Override
    public void flushNow() {
        queue.scheduleMessage(1);
    }

    @Override
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            for (ReportMessage message : heldEvents) {
                queue.enqueue(message.getKey(), message.getEvent());
            }
            heldEvents.clear();
        }
    }

    @Override
    public void scheduleTimeout() {
        flushNow();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        flushNow();
    }
}

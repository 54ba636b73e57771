/*
 * Holds one report: its key, its event and its creation time are fixed when it is built, while the
 * sender updates the message id and the retry count.
 */
package analytics;

import app.billing.AppUtils;
import json.Event;

/**
 * 待上报的一条消息: 上报key、事件、创建时间(秒)、最后发送时的消息ID(0 = 未发送)、发送次数
 */
class ReportMessage {

    private final String key;
    private final Event event;
    private final int createdAt;
    private long messageId = 0;
    private int retries = 0;

    ReportMessage(String key, Event event) {
        this.key = key;
        this.event = event;
        // The time is taken at construction, so an event held while reporting is disabled keeps
        // its original time when it is replayed later.
        this.createdAt = AppUtils.currentUnixTime();
    }

    public String getKey() {
        return key;
    }

    public Event getEvent() {
        return event;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }
}

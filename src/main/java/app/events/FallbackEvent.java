package app.events;

/**
 * The topics of the EventBus.
 */
public enum FallbackEvent {
    ACTIVITY_RESUMED,
    ACTIVITY_PAUSED,
    NETWORK_CHANGED,
    BILLING_MESSAGE,
    BILLING_EVENT,
    CONFIG_UPDATED
}

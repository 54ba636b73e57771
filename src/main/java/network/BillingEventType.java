/*
 * Holds the billing event enum, whose only value is CONFIG_READY.
 */
package network;

public class BillingEventType {

    public enum BillingEvent {
        CONFIG_READY
    }
}

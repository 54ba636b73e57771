package messages;

/** A server reply to a billing request: the request's type and the reply text. */
public class BillingMessage {

    /**
     * The type of the request this answers; payload is the raw reply.
     */
    public final String type;
    public final String payload;

    public BillingMessage(String type, String payload) {
        this.type = type;
        this.payload = payload;
    }
}

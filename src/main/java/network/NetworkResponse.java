package network;

/**
 * An HTTP answer: its status code and its body as text.
 */
public class NetworkResponse {

    /**
     * Both are set once, in the constructor, and never change.
     */
    public final int code;
    public final String body;

    public NetworkResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}

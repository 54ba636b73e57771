package network;

/**
 * Answers of a NetworkCall, delivered on the main looper.
 */
public interface NetworkCallback {

    /** The server answered with a 2xx code. */
    void onResponse(NetworkCall call, NetworkResponse response);

    /** The server answered with another code. */
    void onFailure(NetworkCall call, int code, String msg);

    /** The request could not be made or read. */
    void onFailure(NetworkCall call, Throwable e, NetworkResponse response);
}

/*
 * Runs one GET request per instance on a shared OkHttpClient and reports at most one outcome to
 * the NetworkCallback on the main looper. Every outcome goes through deliver(), which posts to the
 * main handler and, once there, moves state from RUNNING to the result only if it is still
 * RUNNING. A cancel() that happens before the post runs, or a second outcome, finds state no
 * longer RUNNING, and nothing is called. Responses that are not successful are reported as
 * failures with their code and message; unparsable URLs and transport errors fail with the
 * IOException.
 */
package app.race;

import android.os.Handler;
import android.os.Looper;

import network.NetworkCall;
import network.NetworkCallback;
import network.NetworkResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A GET request that starts at once (a url that is no http(s) URL fails at once). Its callback runs on the main
 * looper; after cancel() none runs.
 */
public class NetworkUtil implements NetworkCall {

    public enum State {RUNNING, SUCCEEDED, FAILED, CANCELED}

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final NetworkCallback callback;
    private final Call call;
    private State state = State.RUNNING;

    public NetworkUtil(String url, NetworkCallback callback) {
        this.callback = callback;
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for anything that is not a well-formed http or https URL,
        // which leaves call null.
        call = httpUrl == null ? null : CLIENT.newCall(new Request.Builder().url(httpUrl).build());
        if (call == null) {
            // not a URL that can be asked: it fails as a dead host does
            fail(new IOException("not an http(s) URL: " + url));
            // The failure is posted, so the callback runs after the constructor returns, never
            // inside it.
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call c, Response r) {
                try {
                    // The body is read on OkHttp's thread before posting, because the finally
                    // below closes the response.
                    final NetworkResponse response = new NetworkResponse(r.code(), r.body().string());
                    final String message = r.message();
                    final boolean ok = r.isSuccessful();
                    // For example, a 404 ends in FAILED with onFailure(this, 404, message), while
                    // a 200 ends in SUCCEEDED with onResponse.
                    deliver(ok ? State.SUCCEEDED : State.FAILED, new Runnable() {
                        @Override
                        public void run() {
                            if (ok) {
                                NetworkUtil.this.callback.onResponse(NetworkUtil.this, response);
                            } else {
                                NetworkUtil.this.callback.onFailure(NetworkUtil.this, response.code, message);
                            }
                        }
                    });
                } catch (IOException e) {
                    fail(e);
                } finally {
                    r.close();
                }
            }
        });
    }

    private void fail(final IOException e) {
        deliver(State.FAILED, new Runnable() {
            @Override
            public void run() {
                callback.onFailure(NetworkUtil.this, e, null);
            }
        });
    }

    private void deliver(final State result, final Runnable answer) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (NetworkUtil.this) {
                    // The check and the set happen under the same lock as cancel(), so a cancel
                    // and a delivery cannot both win.
                    if (state != State.RUNNING) {
                        return;
                    }
                    state = result;
                }
                answer.run();
            }
        });
    }

    public synchronized State getState() {
        return state;
    }

    public synchronized void cancel() {
        // Cancelling OkHttp's call makes it report onFailure, which deliver then ignores because
        // state is already CANCELED.
        if (state == State.RUNNING) {
            state = State.CANCELED;
            if (call != null) {
                call.cancel();
            }
        }
    }
}

package network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.c_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import analytics.AppContextHolder;
import app.api.ApiResponse;
import app.billing.AppUtils;
import app.events.EventBus;
import app.events.FallbackEvent;
import app.http3.HttpUtil;
import messages.BillingMessage;
import util.StringDecoder;

/**
 * Sends billing requests to the server host that login stores, one after another off the main
 * thread, and publishes each reply on the main thread as a {@link BillingMessage}.
 */
public class RequestQueue {

    private static final String TAG = "RequestQueue";

    private static final RequestQueue instance = new RequestQueue();

    /**
     * One worker thread, so requests go out one at a time in the order they were enqueued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static RequestQueue getInstance() {
        return instance;
    }

    private RequestQueue() {
    }

    // False when no server host is known yet
    public boolean enqueue(final ApiResponse<?> request) {
        // The host is read when the request is enqueued, so a host stored afterwards does not
        // reach this request.
        Context context = AppContextHolder.getContext();
        // the host as login stores it (the key is hidden, as where the analytics backend reads it)
        final String host = AppUtils.getString(context, StringDecoder.decode(new byte[]{}, ""), "");
        if (TextUtils.isEmpty(host)) {
            Log.w(TAG, "no server host yet");
            return false;
        }
        // The body is built on the caller's thread, before the request is queued.
        final String body = c_2.iD().bS(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String reply = HttpUtil.postForm(host, body);
                // A null reply is only logged: nothing is published and the caller is not told.
                if (reply == null) {
                    Log.w(TAG, "no reply from " + host);
                    return;
                }
                // The reply is published through the main-thread handler, so subscribers never run
                // on the worker.
                AppContextHolder.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getInstance().publish(FallbackEvent.BILLING_MESSAGE, new BillingMessage(request.type, reply));
                    }
                });
            }
        });
        return true;
    }
}

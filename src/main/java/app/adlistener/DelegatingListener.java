/*
 * Singleton that wraps each SDK callback in a Consumer calling one BridgeBase method and passes it
 * to deliver(). Until dispatchPending() runs, deliver() queues those consumers in pending.
 * dispatchPending sets dispatched, copies and clears the queue under its lock, then sends each
 * call outside it; after that, deliver sends straight away. send() reads the bridge at send time,
 * so setBridge must come before dispatchPending or the queued calls are dropped with a warning.
 */
package app.adlistener;

import android.util.Log;

import com.appsflyer.b_2;
import com.appsflyer.g_2;
import com.appsflyer.n_2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Hands the SDK's ad, billing and list callbacks to the engine bridge that the start installs.
 * Calls made before NativeBridge.init's dispatchPending() wait in order; later ones go straight on.
 */
public class DelegatingListener {

    private static final String TAG = "DelegatingListener";

    private static DelegatingListener instance;

    private BridgeBase bridge;
    private final List<Consumer<BridgeBase>> pending = new ArrayList<>();
    /**
     * Guarded by the pending list's lock and never reset, so queuing happens only once, before the
     * first dispatch.
     */
    private boolean dispatched = false;

    public static synchronized DelegatingListener getInstance() {
        if (instance == null) {
            instance = new DelegatingListener();
        }
        return instance;
    }

    private DelegatingListener() {
    }

    public void setBridge(BridgeBase bridge) {
        this.bridge = bridge;
    }

    // Lets the waiting calls through, in order; from now on calls go straight to the bridge
    public void dispatchPending() {
        List<Consumer<BridgeBase>> calls;
        // The calls are copied under the lock and sent outside it, so evaluating JS never blocks
        // other threads that are calling deliver.
        synchronized (pending) {
            dispatched = true;
            calls = new ArrayList<>(pending);
            pending.clear();
        }
        for (Consumer<BridgeBase> call : calls) {
            send(call);
        }
    }

    private void deliver(Consumer<BridgeBase> call) {
        // The check and the add share dispatchPending's lock, so each call either lands in the
        // queue before the copy or sees dispatched as true and goes straight out.
        synchronized (pending) {
            if (!dispatched) {
                pending.add(call);
                return;
            }
        }
        send(call);
    }

    private void send(Consumer<BridgeBase> call) {
        // Reading the field once means a concurrent setBridge cannot change the target between the
        // null check and the call.
        BridgeBase target = bridge;
        if (target == null) {
            Log.w(TAG, "no bridge installed, callback dropped");
            return;
        }
        call.accept(target);
    }

    public void setDebugFlag(final boolean flag) {
        deliver(b -> b.setDebug(flag));
    }

    public void onUserIdSet(final String userId) {
        deliver(b -> b.onAttributionData(userId));
    }

    public void onConversionList(final List<g_2> list) {
        deliver(b -> b.sendEvents(list));
    }

    public void onAppList(final List<g_2> list) {
        deliver(b -> b.sendList(list));
    }

    public void onEventList(final List<b_2> list) {
        deliver(b -> b.sendProducts(list));
    }

    public void onRecordList(final List<n_2> list) {
        deliver(b -> b.sendRecords(list));
    }

    public void onRewardedVideoAdClosed(final String placement) {
        deliver(b -> b.onRewardedVideoAdClosed(placement));
    }

    public void onInterstitialAdClicked(final String placement) {
        deliver(b -> b.onInterstitialAdClicked(placement));
    }

    public void onAdFailedToLoad(final String placement) {
        deliver(b -> b.onAdFailed(placement));
    }

    public void onAdLoaded(final String placement) {
        // These callbacks have no named BridgeBase method, so they call the protected evaluate
        // directly, which is allowed from the same package; for example, onAdLoaded("p") becomes
        // evaluate("onAdLoaded", "p").
        deliver(b -> b.evaluate("onAdLoaded", placement));
    }

    public void onAdOpened(final String placement) {
        deliver(b -> b.evaluate("onAdOpened", placement));
    }

    public void onAdLeftApplication(final String placement) {
        deliver(b -> b.evaluate("onAdLeftApplication", placement));
    }

    public void onAdImpression(final String placement) {
        deliver(b -> b.evaluate("onAdImpression", placement));
    }

    public void onAdCompleted(final String placement) {
        deliver(b -> b.evaluate("onAdCompleted", placement));
    }

    public void onAdRewarded(final String placement) {
        deliver(b -> b.evaluate("onAdRewarded", placement));
    }

    public void onAdStarted(final String placement) {
        deliver(b -> b.evaluate("onAdStarted", placement));
    }
}

/*
 * Wraps a billing client that the constructor builds and starts connecting. Purchase updates, SKU
 * detail queries, consume requests and history queries all go through that client. Detail query
 * results are cached in skuDetailsMap, and the purchase, price, title and subscription checks read
 * from it, so querySkuDetails must finish for a SKU before those return real values. Live purchase
 * updates arrive in b(). Stored purchases replayed by queryPurchases and queryPurchaseHistory
 * reach b() through handlePurchasesResult, and processPurchase then finalizes each one, notifies
 * the PurchaseListener and logs an event. Work that needs a connection goes through
 * runWhenConnected, which reconnects on demand using the connected flag kept by startConnection.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.i_2;
import com.android.billingclient.api.j_2;
import com.android.billingclient.api.m_2;
import com.android.billingclient.api.n_2;
import com.android.billingclient.api.o_2;
import com.android.billingclient.api.p_2;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.r_2;
import com.android.billingclient.api.s_2;

import model.PurchaseInfo;
import util.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Billing client wrapper.
 */
public class BillingManager2 implements p_2 {

    /**
     * Initial value of lastResponseCode, meaning no connection result has arrived yet; isConnected
     * stays false until a setup result of 0 replaces it.
     */
    public static final int NO_RESPONSE_CODE = -1;
    /**
     * Filled in by the static initializer and used as the log tag for most DebugLog calls below.
     */
    private static String TAG = "";
    private static final String DECODED_TEXT;

    /**
     * onError receives every response code seen by b(), onPurchaseUpdated fires once a purchase
     * has been finalized, onConnected after the constructor's connection succeeds, and onConsumed
     * after consumePurchase with the token the client returns.
     */
    public interface PurchaseListener {
        void onPurchaseUpdated(m_2 purchase);

        void onError(int errorCode);

        void onConnected();

        void onConsumed(String sku, int responseCode);
    }

    public interface ResultCallback {
        void onResult(int responseCode);
    }

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
        DECODED_TEXT = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Set in the constructor and cleared to null by destroy after it ends a ready connection.
     */
    private com.android.billingclient.api.d_2 billingClient;
    /**
     * Tracks the live connection for runWhenConnected: set true on a setup result of 0 and false
     * on disconnect, separately from lastResponseCode, which a disconnect does not reset.
     */
    private boolean connected;

    private final Activity mActivity;
    private final PurchaseListener listener;
    /**
     * Created lazily by consumePurchase and holds every sku passed there.
     */
    private Set<String> pendingSkus;
    /**
     * Cache keyed by getSku() of each detail object returned to querySkuDetails; every access is
     * synchronized on the map itself.
     */
    private final Map<String, q_2> skuDetailsMap = new HashMap<>();
    /**
     * Purchases finalized by processPurchase's callbacks; cleared each time handlePurchasesResult
     * replays a successful query.
     */
    private final Set<m_2> acknowledgedPurchases = new HashSet<>();

    private int lastResponseCode = NO_RESPONSE_CODE;

    public BillingManager2(Activity ctx, PurchaseListener purchaseListener) {
        DebugLog.debug(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""));
        this.mActivity = ctx;
        this.listener = purchaseListener;

        // The client is built with this object as its update listener, which is how b() receives
        // purchase updates.
        billingClient = com.android.billingclient.api.d_2.M(this.mActivity)
            .hB()
            .a(this)
            .hC();

        DebugLog.debug(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""));

        // Connecting starts at once; onConnected runs only if setup returns 0, and nothing is
        // reported on failure.
        startConnection(new Runnable() {
            @Override
            public void run() {
                listener.onConnected();
                DebugLog.debug(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    /**
     * Every response code, including 0, is first passed to listener.onError. With 0 and a non-null
     * list, each purchase goes to processPurchase; code 1 shows a short toast; any other code is
     * only logged with the text from hN().
     */
    @Override
    public void b(com.android.billingclient.api.h_2 billingResult, @Nullable List<m_2> purchases) {
        int responseCode = billingResult.getResponseCode();
        listener.onError(billingResult.getResponseCode());
        if (responseCode == 0 && purchases != null) {
            for (m_2 purchase : purchases) {
                processPurchase(purchase);
            }
        } else if (responseCode == 1) {
            DebugLog.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
            Toast.makeText(mActivity, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        } else {
            DebugLog.debug(TAG, StringDecoder.decode(new byte[]{}, "") + responseCode + billingResult.hN());
        }
    }

    /**
     * purchase by sku.
     * @param sku sku
     * @return true if purchase request is success.
     */
    public boolean purchase(String sku) {
        // Only SKUs cached by an earlier querySkuDetails can be bought; an unknown SKU returns
        // false without contacting the client, and the lock is held while the flow launches.
        synchronized(skuDetailsMap) {
            if (!skuDetailsMap.containsKey(sku)) {
                return false;
            }

            return launchPurchaseFlow(skuDetailsMap.get(sku));
        }
    }

    /**
     * launch purchase flow.
     * @param skuDetails skuDetails instance
     * @return true if purchase request is success.
     */
    public boolean launchPurchaseFlow(q_2 skuDetails) {
        // Relies on lastResponseCode rather than the connected flag, so this returns false until a
        // setup result of 0 has been recorded, and a later disconnect does not change it.
        if (!isConnected()) {
            return false;
        }

        com.android.billingclient.api.g_2 flowParams = com.android.billingclient.api.g_2.hK()
            .b(skuDetails)
            .hM();

        com.android.billingclient.api.h_2 responseCode = billingClient.a(mActivity, flowParams);

        // A true result only means the flow was launched; the outcome of the purchase itself
        // arrives later in b().
        return responseCode.getResponseCode() == 0;
    }

    public Context getContext() {
        return mActivity;
    }

    public void destroy() {
        DebugLog.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The connection is ended and the field cleared only when the client exists and reports
        // ready; otherwise both are left as they are.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * @param skuType sku type.
     * @param skuList sku list to query.
     * @param callback callback instance.
     */
    public void querySkuDetails(final String skuType, final List<String> skuList, final s_2 callback) {
        // Runs immediately when connected, otherwise after a successful reconnect; if the
        // reconnect fails, the query is never sent and callback is not called.
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                r_2.a_2 params = r_2.ip()
                    .z(skuList)
                    .bX(skuType);

                // querying skuDetails.
                billingClient.a(params.iq(), new s_2() {
                    @Override
                    public void a(com.android.billingclient.api.h_2 billingResult, List<q_2> skuDetailsList) {
                        // A successful result is merged into the cache, replacing any earlier
                        // entry with the same SKU; on failure the cache is untouched, and either
                        // way the caller's callback gets the original result and list.
                        if (billingResult.getResponseCode() == 0 &&
                            skuDetailsList != null) {
                            synchronized (skuDetailsMap) {
                                for (q_2 skuDetails : skuDetailsList) {
                                    DebugLog.debug(StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, "") + skuDetails);
                                    skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                }
                            }
                        }
                        callback.a(billingResult, skuDetailsList);
                    }
                });
            }
        });
    }

    /**
     * @param sku sku key
     * @param payload unused
     */
    public void consumePurchase(final String sku, String payload) {

        // The first call creates the set, and later calls for a SKU already in it return early.
        // Nothing here removes entries, so each SKU is consumed at most once per instance, and
        // payload is ignored.
        if (null == pendingSkus) {
            pendingSkus = new HashSet<>();
        } else if (pendingSkus.contains(sku)) {
            DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        pendingSkus.add(sku);

        final j_2 consumeListener = new j_2() {
            @Override
            public void a(com.android.billingclient.api.h_2 responseCode, String outToken) {
                // The token returned by the client is passed as the listener's sku argument.
                listener.onConsumed(outToken, responseCode.getResponseCode());
            }
        };

        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                i_2.a_2 consumeParams =
                        i_2.hQ().
                                bW(sku);
                // The sku string itself is sent as the consume parameter, through the same builder
                // call that processPurchase uses with a purchase token.
                billingClient.a(consumeParams.hR(), consumeListener);
            }
        });
    }

    boolean isConnected() {
        return lastResponseCode == 0;
    }

    /**
     * This getter and the ones below read the cache under its lock and fall back to an empty
     * string, 0L or null when the SKU was never queried or maps to null.
     */
    public String getPrice(String sku) {
        synchronized(skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                q_2 details = skuDetailsMap.get(sku);
                return details != null ? details.getPrice() : "";
            }
        }

        return "";
    }

    public String getTitle(String sku) {
        synchronized(skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                q_2 details = skuDetailsMap.get(sku);
                return details != null ? details.if__3() : "";
            }
        }

        return "";
    }

    public q_2 getSkuDetails(String sku) {
        synchronized(skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return skuDetailsMap.get(sku);
            }
        }

        return null;
    }

    public long getPriceAmountMicros(String sku) {
        synchronized(skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                q_2 details = skuDetailsMap.get(sku);
                // The value from id(), which logPurchaseEvent divides by 1e6, so 990000 becomes
                // 0.99.
                return details != null ? details.id() : 0L;
            }
        }

        return 0L;
    }

    public String getPriceCurrencyCode(String sku) {
        synchronized(skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                q_2 details = skuDetailsMap.get(sku);
                return details != null ? details.ie() : "";
            }
        }

        return "";
    }

    public int getLastResponseCode() {
        return lastResponseCode;
    }

    private void processPurchase(final m_2 purchase) {

        // Takes the license key from BillingState and the purchase's SKU.
        PurchaseInfo result = new PurchaseInfo();
        result.key = BillingState.licenseKey;
        result.sku = purchase.getSku();

        DebugLog.debug(TAG, String.format(StringDecoder.decode(new byte[]{}, ""), purchase.hX(), purchase.hV(), purchase.hZ()));

        // only purchased items are handled
        if (purchase.hV() != 1) {
            // Reached when hV() is not 1: the purchase is ignored, and neither the client nor the
            // listener is contacted.
            return;
        }

        // Which request is sent depends on isSubscription, which uses the cached detail type when
        // available and a SKU prefix otherwise.
        if (!isSubscription(purchase)) {
            com.android.billingclient.api.i_2.a_2 params =
                    com.android.billingclient.api.i_2.hQ().bW(purchase.getPurchaseToken());

            billingClient.a(params.hR(),
                new j_2() {
                    @Override
                    public void a(com.android.billingclient.api.h_2 responseCode, String s) {

                        // Only a response of 0 records the purchase, notifies the listener and
                        // logs the event; other codes are dropped silently.
                        if (responseCode.getResponseCode() == 0) {

                            acknowledgedPurchases.add(purchase);
                            listener.onPurchaseUpdated(purchase);
                            logPurchaseEvent(purchase, StringDecoder.decode(new byte[]{}, ""));
                        }
                    }
                });
        } else {

            com.android.billingclient.api.b_2.a_2 params =
                    com.android.billingclient.api.b_2.hz().bP(purchase.getPurchaseToken());

            billingClient.a(params.hA(),
                new com.android.billingclient.api.c_2() {
                    @Override
                    public void a(com.android.billingclient.api.h_2 responseCode) {
                        // Unlike the other branch, this callback records and reports the purchase
                        // whatever the response code, and skips the event only when the order id
                        // is empty.
                        acknowledgedPurchases.add(purchase);
                        listener.onPurchaseUpdated(purchase);
                        if (purchase == null || TextUtils.isEmpty(purchase.getOrderId())) return;

                        logPurchaseEvent(purchase, StringDecoder.decode(new byte[]{}, ""));
                    }
                });
        }

        // Runs right after the request is sent, usually before either callback above has fired.
        DebugLog.debug(TAG, StringDecoder.decode(new byte[]{}, "") + purchase + StringDecoder.decode(new byte[]{}, "") + purchase.getSignature() + purchase.hY());
    }

    /**
     * isSubscription
     *
     * @param purchase m_2 instance.
     * @return true if subscription.
     */
    public boolean isSubscription(m_2 purchase) {
        // A cached SKU is judged by comparing its type with a fixed string, and an uncached one
        // falls back to a prefix check on the SKU, so the answer can change once querySkuDetails
        // has cached it.
        synchronized(skuDetailsMap) {
            if (skuDetailsMap.containsKey(purchase.getSku())) {
                return TextUtils.equals(skuDetailsMap.get(purchase.getSku()).getType(), StringDecoder.decode(new byte[]{}, ""));
            }
        }

        return purchase.getSku().startsWith(StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * Same rule as isSubscription, applied to a bare SKU string.
     */
    public boolean isSubscriptionSku(String sku) {
        synchronized(skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return TextUtils.equals(skuDetailsMap.get(sku).getType(), StringDecoder.decode(new byte[]{}, ""));
            }
        }

        return sku.startsWith(StringDecoder.decode(new byte[]{}, ""));
    }

    private void handlePurchasesResult(m_2.b_2 result) {

        // On success the finalized set is cleared, then a result with code 0 is built and the list
        // is fed through b(), so stored purchases take the same path as live updates, including
        // the onError call with 0. A null client, as after destroy, or a nonzero code is only
        // logged.
        if (billingClient != null && result.getResponseCode() == 0) {
            DebugLog.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
            acknowledgedPurchases.clear();

            com.android.billingclient.api.h_2.a_2 responseCode = com.android.billingclient.api.h_2.hO();
            responseCode.ax(0);

            b(responseCode.hP(), result.ic());

        } else {
            DebugLog.debug(TAG, StringDecoder.decode(new byte[]{}, "") + result.getResponseCode() + StringDecoder.decode(new byte[]{}, ""));
        }

    }

    /**
     * Query subscriptions.
     * @return true if subscription is supported.
     */
    public boolean isSubscriptionSupported() {
        // Synchronous check on the client; any code other than 0 is logged and treated as
        // unsupported.
        com.android.billingclient.api.h_2 responseCode = billingClient.bQ(StringDecoder.decode(new byte[]{}, ""));

        if (responseCode.getResponseCode() != 0) {
            DebugLog.debug(TAG, StringDecoder.decode(new byte[]{}, "") + responseCode.getResponseCode());
        }

        return responseCode.getResponseCode() == 0;
    }

    /**
     * query peurchases.
     */
    public void queryPurchases() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // Query for purchases.
                final long t = System.currentTimeMillis();
                // t marks the start of the first query, so each logged duration is in milliseconds
                // from that point, and the second one covers both queries.
                m_2.b_2 result = billingClient.bR(StringDecoder.decode(new byte[]{}, ""));
                DebugLog.verbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - t) + StringDecoder.decode(new byte[]{}, ""));
                // If there are subscriptions supported, we add subscription rows as well
                if (BillingManager2.this.isSubscriptionSupported()) {
                    m_2.b_2 subscriptionResult
                        = billingClient.bR(StringDecoder.decode(new byte[]{}, ""));
                    DebugLog.verbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - t) + StringDecoder.decode(new byte[]{}, ""));
                    DebugLog.verbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + subscriptionResult.getResponseCode() + StringDecoder.decode(new byte[]{}, "") + subscriptionResult.ic().size());
                    // The subscription list is appended in place to the first result's list, so
                    // handlePurchasesResult sees one combined list but still judges success by the
                    // first result's code.
                    if (subscriptionResult.getResponseCode() == 0) {
                        result.ic().addAll(subscriptionResult.ic());
                    } else {
                        DebugLog.error(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    }
                } else if (result.getResponseCode() == 0) {
                    DebugLog.verbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }
                else
                {
                    DebugLog.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + result.getResponseCode());
                }
                handlePurchasesResult(result);
            }

        });
    }

    /**
     * query purchase history.
     * @param skuType sku type.
     */
    public void queryPurchaseHistory(final String skuType) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {

                // A skuType equal to a fixed string is skipped entirely when subscriptions are
                // unsupported, and no callback or listener call follows.
                if (skuType.equals(StringDecoder.decode(new byte[]{}, ""))
                        && !isSubscriptionSupported()) {
                    return;
                }

                billingClient.a(skuType, new o_2() {
                    @Override
                    public void c(com.android.billingclient.api.h_2 billingResult, List<n_2> historyRecords) {
                        try {
                            if (billingResult.getResponseCode() == 0) {
                                List<m_2> list = new ArrayList<>();
                                // Each history record is rebuilt into a purchase object from its
                                // hZ() value and signature, and the list is wrapped with the
                                // client's result and replayed through handlePurchasesResult. A
                                // null list throws inside the try and is only printed by the catch
                                // below.
                                for (n_2 history : historyRecords) {
                                    list.add(new m_2(history.hZ(), history.getSignature()));
                                }
                                m_2.b_2 result = new m_2.b_2(billingResult, list);

                                DebugLog.debug(StringDecoder.decode(new byte[]{}, ""),
                                    StringDecoder.decode(new byte[]{}, "") + billingResult + StringDecoder.decode(new byte[]{}, "") + result.ic());
                                handlePurchasesResult(result);
                            } else {
                                Log.d(StringDecoder.decode(new byte[]{}, ""), String.format(StringDecoder.decode(new byte[]{}, ""), billingResult.getResponseCode(), billingResult.hN()));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Each call registers a new setup listener. executeOnSuccess runs before lastResponseCode is
     * updated, so isConnected inside it still reports the previous result; a nonzero result
     * records the code and drops the runnable.
     */
    public void startConnection(final Runnable executeOnSuccess) {

        billingClient.a(new com.android.billingclient.api.f_2() {
            @Override
            public void b(com.android.billingclient.api.h_2 billingResult) {
                int responseCode = billingResult.getResponseCode();
                DebugLog.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + responseCode);
                if (responseCode == 0) {
                    connected = true;
                    if (null != executeOnSuccess) {
                        executeOnSuccess.run();
                    }
                }
                lastResponseCode = responseCode;
            }

            @Override
            public void fX() {
                // Only the connected flag is cleared, which makes the next runWhenConnected
                // reconnect; lastResponseCode keeps its last value.
                connected = false;
            }
        });
    }

    /**
     * Nothing is queued: two calls made while disconnected each start their own connection attempt
     * and run their runnable only if that attempt returns 0.
     */
    private void runWhenConnected(Runnable runnable) {
        if (connected) {
            runnable.run();
        } else {
            startConnection(runnable);
        }
    }

    private void logPurchaseEvent(m_2 purchase, String eventName) {
        // Price and currency come from the cache, so purchases without cached details are not
        // logged.
        if (purchase == null) return;
        q_2 details = getSkuDetails(purchase.getSku());
        if (details == null) return;

        String purchaseEvent = StringDecoder.decode(new byte[]{}, "");

        // The event name sent depends on whether eventName matches a fixed string; any other value
        // keeps the default set above.
        if (TextUtils.equals(eventName, StringDecoder.decode(new byte[]{}, ""))) {
            purchaseEvent = StringDecoder.decode(new byte[]{}, "");
        }
        // Converts micros to units, so 4990000 gives 4.99.
        double price = details.id() / 1e6;
        String currency = details.ie();
        String orderId = purchase.getOrderId();

        try {
            // Each reporting call has its own try, so a failure in the first does not stop the
            // second.
            com.appsflyer.o_2.a(purchaseEvent, price, currency, orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The class and method are looked up by name at runtime and invoked statically with
            // the application context and two strings, the second joining price, currency and
            // micros with fixed separators. Every failure, including a missing class or a null
            // BillingState.activity, is printed and ignored.
            Class<?> clazz = Class.forName(StringDecoder.decode(new byte[]{}, ""));

            clazz.getMethod(StringDecoder.decode(new byte[]{}, ""), Context.class, String.class, String.class)
                .invoke(null, BillingState.activity.getApplicationContext(), purchaseEvent, details.getPrice() + StringDecoder.decode(new byte[]{}, "") + currency + StringDecoder.decode(new byte[]{}, "") + details.id());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

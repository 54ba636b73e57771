// Stand-in for the Play billing client (obfuscated): answers unpaid. It connects, finds no product details and no
// purchases, and every purchase flow ends cancelled; only a test's own ...ForTest call puts details or purchases in it.
// Answers come on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class d_2 {

    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int NOT_CONNECTED = -1;
    static final int NOT_OWNED = 8;

    private static final List<q_2> placedDetails = new ArrayList<>();
    private static final List<m_2> ownedPurchases = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final p_2 purchasesListener;
    private volatile boolean ready;

    private d_2(p_2 purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** For tests only: the client will find these product details. */
    public static synchronized void addSkuDetailsForTest(q_2 details) {
        placedDetails.add(details);
    }

    /** For tests only: the user will own this purchase, as if paid for elsewhere. */
    public static synchronized void addPurchaseForTest(m_2 purchase) {
        ownedPurchases.add(purchase);
    }

    /** For tests only: forgets the details and purchases that tests put in. */
    public static synchronized void clearForTest() {
        placedDetails.clear();
        ownedPurchases.clear();
    }

    /** A builder for a client. */
    public static a_2 M(Context context) {
        // The context is not used in this stub; the Play billing client needs it to connect.
        return new a_2();
    }

    public boolean isReady() {
        return ready;
    }

    /** Starts the connection. */
    public void a(final f_2 listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.b(result(OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /** Launches a purchase flow: there is no payment here, so it ends cancelled. */
    public h_2 a(Activity activity, g_2 params) {
        if (!ready || params.details == null) {
            return result(NOT_CONNECTED, "not connected or no product");
        }
        mainHandler.post(() -> purchasesListener.b(result(USER_CANCELED, "no payment in the stand-in"), null));
        return result(OK, "");
    }

    /** Queries product details: those a test put in, by product id. */
    public void a(r_2 params, final s_2 listener) {
        final List<q_2> found = new ArrayList<>();
        synchronized (d_2.class) {
            for (q_2 details : placedDetails) {
                if (params.skus.contains(details.getSku())) {
                    found.add(details);
                }
            }
        }
        final h_2 result = status();
        mainHandler.post(() -> listener.a(result, result.getResponseCode() == OK ? found : null));
    }

    /** Consumes an owned purchase: it is owned no more. */
    public void a(final i_2 params, final j_2 listener) {
        m_2 purchase = owned(params.purchaseToken);
        if (ready && purchase != null) {
            synchronized (d_2.class) {
                ownedPurchases.remove(purchase);
            }
        }
        final h_2 result = !ready ? status() : purchase == null ? result(NOT_OWNED, "not owned") : result(OK, "");
        mainHandler.post(() -> listener.a(result, params.purchaseToken));
    }

    /** Acknowledges an owned purchase. */
    public void a(b_2 params, final c_2 listener) {
        m_2 purchase = owned(params.purchaseToken);
        if (ready && purchase != null) {
            purchase.acknowledged = true;
        }
        final h_2 result = !ready ? status() : purchase == null ? result(NOT_OWNED, "not owned") : result(OK, "");
        mainHandler.post(() -> listener.a(result));
    }

    /** Whether a feature is supported: all are, once connected. */
    public h_2 bQ(String feature) {
        // This stub ignores the feature name; the Play billing client can answer that a feature is
        // not supported.
        return status();
    }

    /** The owned purchases. */
    public m_2.b_2 bR(String skuType) {
        return new m_2.b_2(status(), ownedCopy());
    }

    /** Queries the purchase history: the owned purchases. */
    public void a(String skuType, final o_2 listener) {
        final List<n_2> records = new ArrayList<>();
        for (m_2 purchase : ownedCopy()) {
            records.add(new n_2(purchase.hZ(), purchase.getSignature()));
        }
        final h_2 result = status();
        mainHandler.post(() -> listener.c(result, records));
    }

    private h_2 status() {
        return ready ? result(OK, "") : result(NOT_CONNECTED, "not connected");
    }

    private static h_2 result(int code, String message) {
        return new h_2(code, message);
    }

    private static synchronized List<m_2> ownedCopy() {
        return new ArrayList<>(ownedPurchases);
    }

    private static synchronized m_2 owned(String purchaseToken) {
        for (m_2 purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    /** Builds a client. */
    public static final class a_2 {
        private p_2 listener;

        private a_2() {
        }

        /** Enables pending purchases. */
        public a_2 hB() {
            return this;
        }

        /** Sets the listener of purchase updates. */
        public a_2 a(p_2 listener) {
            this.listener = listener;
            return this;
        }

        public d_2 hC() {
            // This stub builds even with no purchases listener set; the Play billing client's
            // builder throws IllegalArgumentException then.
            return new d_2(listener);
        }
    }
}

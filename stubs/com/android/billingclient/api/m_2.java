// Stand-in for the billing client's (obfuscated) purchase, read from its JSON (keys sku, orderId, purchaseToken,
// purchaseState: 1 = purchased, purchaseTime); only a test puts one in the client (see d_2.addPurchaseForTest).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class m_2 {

    private final String json;
    private final String signature;
    private final JSONObject fields;
    volatile boolean acknowledged;

    public m_2(String json, String signature) {
        this.json = json;
        this.signature = signature;
        try {
            // Malformed JSON throws IllegalArgumentException in this stub; the Play billing
            // client's purchase throws the checked JSONException.
            this.fields = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getSku() {
        return fields.optString("sku");
    }

    public String getOrderId() {
        return fields.optString("orderId");
    }

    public String getPurchaseToken() {
        return fields.optString("purchaseToken");
    }

    /** The purchase state: 1 = purchased. */
    public int hV() {
        return fields.optInt("purchaseState");
    }

    /** The purchase time, in milliseconds. */
    public long hX() {
        return fields.optLong("purchaseTime");
    }

    /** Whether the purchase was acknowledged. */
    public boolean hY() {
        return acknowledged;
    }

    /** The purchase's JSON. */
    public String hZ() {
        return json;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return json;
    }

    /** The result of a purchases query: a result and the purchases. */
    public static final class b_2 {
        private final h_2 result;
        private final List<m_2> purchases;

        public b_2(h_2 result, List<m_2> purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return result.getResponseCode();
        }

        /** The purchases. */
        public List<m_2> ic() {
            return purchases;
        }
    }
}

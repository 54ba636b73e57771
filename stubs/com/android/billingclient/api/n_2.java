// Stand-in for the billing client's (obfuscated) purchase history record: the purchase's JSON and signature.
package com.android.billingclient.api;

public final class n_2 {

    private final String json;
    private final String signature;

    /**
     * The JSON is not parsed in this stub; the Play billing client's record throws JSONException
     * on malformed JSON.
     */
    n_2(String json, String signature) {
        this.json = json;
        this.signature = signature;
    }

    /** The purchase's JSON. */
    public String hZ() {
        return json;
    }

    public String getSignature() {
        return signature;
    }
}

// Stand-in for the billing client's (obfuscated) consume parameters: the purchase token.
package com.android.billingclient.api;

public final class i_2 {

    final String purchaseToken;

    private i_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static a_2 hQ() {
        return new a_2();
    }

    public static final class a_2 {
        private String purchaseToken;

        /** Sets the purchase token. */
        public a_2 bW(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public i_2 hR() {
            // This stub builds with a null token; the Play billing client's builder throws
            // IllegalArgumentException.
            return new i_2(purchaseToken);
        }
    }
}

// Stand-in for the billing client's (obfuscated) acknowledge parameters: the purchase token.
package com.android.billingclient.api;

public final class b_2 {

    final String purchaseToken;

    private b_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static a_2 hz() {
        return new a_2();
    }

    public static final class a_2 {
        private String purchaseToken;

        /** Sets the purchase token. */
        public a_2 bP(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public b_2 hA() {
            // This stub builds with a null token; the Play billing client's builder throws
            // IllegalArgumentException.
            return new b_2(purchaseToken);
        }
    }
}

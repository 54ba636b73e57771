// Stand-in for the billing client's (obfuscated) purchase flow parameters: the product's details.
package com.android.billingclient.api;

public final class g_2 {

    final q_2 details;

    private g_2(q_2 details) {
        this.details = details;
    }

    public static a_2 hK() {
        return new a_2();
    }

    public static final class a_2 {
        private q_2 details;

        /** Sets the product's details. */
        public a_2 b(q_2 details) {
            this.details = details;
            return this;
        }

        public g_2 hM() {
            return new g_2(details);
        }
    }
}

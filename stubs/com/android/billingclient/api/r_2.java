// Stand-in for the billing client's (obfuscated) product details query: the product ids.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class r_2 {

    final List<String> skus;

    private r_2(List<String> skus) {
        this.skus = skus;
    }

    public static a_2 ip() {
        return new a_2();
    }

    public static final class a_2 {
        private List<String> skus = new ArrayList<>();

        /** Sets the product ids. */
        public a_2 z(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        /** Sets the product type: the stand-in finds details by product id alone. */
        public a_2 bX(String type) {
            return this;
        }

        public r_2 iq() {
            return new r_2(skus);
        }
    }
}

// Stand-in for the billing client's (obfuscated) consume listener: the result and the purchase token.
package com.android.billingclient.api;

public interface j_2 {
    void a(h_2 result, String purchaseToken);
}

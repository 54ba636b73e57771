// Stand-in for the billing client's (obfuscated) acknowledge listener.
package com.android.billingclient.api;

public interface c_2 {
    void a(h_2 result);
}

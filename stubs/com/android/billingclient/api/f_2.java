// Stand-in for the billing client's (obfuscated) connection state listener.
package com.android.billingclient.api;

public interface f_2 {
    /** The connection is set up (or failed, by the result's code). */
    void b(h_2 result);

    /** The connection was lost. */
    void fX();
}

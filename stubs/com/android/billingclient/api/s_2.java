// Stand-in for the billing client's (obfuscated) product details listener.
package com.android.billingclient.api;

import java.util.List;

public interface s_2 {
    void a(h_2 result, List<q_2> details);
}

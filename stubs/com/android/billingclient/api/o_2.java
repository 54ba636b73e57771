// Stand-in for the billing client's (obfuscated) purchase history listener.
package com.android.billingclient.api;

import java.util.List;

public interface o_2 {
    void c(h_2 result, List<n_2> records);
}

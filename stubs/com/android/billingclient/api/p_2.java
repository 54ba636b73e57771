// Stand-in for the billing client's (obfuscated) listener of purchase updates (the end of a purchase flow).
package com.android.billingclient.api;

import java.util.List;

public interface p_2 {
    void b(h_2 result, List<m_2> purchases);
}

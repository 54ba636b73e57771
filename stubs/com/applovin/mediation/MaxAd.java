// Stand-in for the AppLovin MAX SDK's ad: one ad filled by the stand-in (no ad network, so no revenue).
package com.applovin.mediation;

import java.util.concurrent.atomic.AtomicInteger;

public class MaxAd {

    private static final AtomicInteger filled = new AtomicInteger();

    private final String adUnitId;
    private final String creativeId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.creativeId = String.valueOf(filled.incrementAndGet());
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "stand-in";
    }

    /**
     * Always 0 here; the real SDK reports revenue per ad.
     */
    public double getRevenue() {
        return 0;
    }

    /** The number of this fill. */
    public String getCreativeId() {
        return creativeId;
    }
}

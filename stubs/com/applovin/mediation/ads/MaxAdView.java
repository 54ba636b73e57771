// Stand-in for the AppLovin MAX SDK's banner view: an empty View. A load fills on the main looper when the device is
// online (loaded, then revenue paid); auto-refresh loads again every 30 seconds.
package com.applovin.mediation.ads;

import android.content.Context;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends View {

    private static final long REFRESH_MILLIS = 30000;

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadAd();
            FullscreenAd.MAIN.postDelayed(this, REFRESH_MILLIS);
        }
    };

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        FullscreenAd.MAIN.post(() -> {
            MaxError error = FullscreenAd.loadError(getContext());
            if (error != null) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                }
                return;
            }
            MaxAd ad = new MaxAd(adUnitId);
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    /**
     * This stub refreshes only after startAutoRefresh, every 30 seconds, unlike the MAX SDK, where
     * a banner refreshes on its own by default.
     */
    public void startAutoRefresh() {
        FullscreenAd.MAIN.removeCallbacks(refresh);
        FullscreenAd.MAIN.postDelayed(refresh, REFRESH_MILLIS);
    }

    public void stopAutoRefresh() {
        FullscreenAd.MAIN.removeCallbacks(refresh);
    }
}

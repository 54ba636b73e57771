/*
 * Wraps one MaxInterstitialAd and forwards every SDK callback to an optional caller listener. On
 * display, click and paid revenue it also reports the ad through AdRevenueReporter. The
 * constructor installs the SDK listeners once, and they read the adListener and revenueListener
 * fields only when a callback fires. So setListener and setRevenueListener can be called before or
 * after loadAd and apply to later callbacks. Loading, readiness and showing pass straight to the
 * SDK object.
 */
package app.applovin;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import util.StringDecoder;

public class InterstitialAdWrapper {
    private MaxInterstitialAd interstitialAd;
    private MaxAdListener adListener;
    private MaxAdRevenueListener revenueListener;

    /**
     * Builds a fresh SDK ad for each wrapper, with no cache by ad unit id, unlike
     * RewardedAdWrapper.
     */
    public InterstitialAdWrapper(String adUnitId, Activity activity) {
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);

        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                // Callbacks that arrive before a listener is set are dropped rather than failing.
                if (adListener != null) {
                    adListener.onAdLoaded(maxAd);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (adListener != null) {
                    adListener.onAdLoadFailed(adUnitId, maxError);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdDisplayed(maxAd);
                }
                // Reports after forwarding, whether or not a listener is set. The first decoded
                // argument becomes the event type, the second the ad type.
                AdRevenueReporter.reportRevenue(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdHidden(maxAd);
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdClicked(maxAd);
                }
                // Clicks are reported the same way as displays, with their own decoded pair of
                // arguments.
                AdRevenueReporter.reportRevenue(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (adListener != null) {
                    adListener.onAdDisplayFailed(maxAd, maxError);
                }
            }
        });

        // Revenue callbacks go to a separate listener field, and reporting runs even when that
        // field is null.
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(maxAd);
                }
                AdRevenueReporter.reportRevenue(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), maxAd);
            }
        });
    }

    public boolean isReady() {
        return interstitialAd.isReady();
    }

    public void loadAd() {
        interstitialAd.loadAd();
    }

    public void showAd() {
        interstitialAd.showAd();
    }

    /**
     * The placement string is passed to the SDK as given.
     */
    public void showAd(String placement) {
        interstitialAd.showAd(placement);
    }

    /**
     * Affects only callbacks delivered after the assignment. Passing null stops forwarding but not
     * reporting.
     */
    public void setListener(MaxAdListener listener) {
        this.adListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }
}

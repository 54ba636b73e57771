/*
 * Wraps one MaxAdView for an ad unit id. A fixed internal listener forwards every ad event to the
 * listener from setListener, if one is set, and reports impressions, clicks and paid revenue to
 * AdRevenueReporter tagged as banner, with or without a listener. The caller adds getView() to a
 * layout and drives it with loadAd and startAutoRefresh. destroy removes the view from its parent
 * and stops refresh; recycle does the same and then loads again, so the same view is ready for the
 * next show.
 */
package app.applovin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

public class BannerAdWrapper {
    /**
     * Created once in the constructor and never replaced, so getView always returns the same view.
     */
    private MaxAdView adView;
    /**
     * Read when each event fires, so events that come before setListener go only to the revenue
     * reporter.
     */
    private MaxAdViewAdListener adListener;

    public BannerAdWrapper(String adUnitId, Activity activity) {
        adView = new MaxAdView(adUnitId, activity);

        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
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
                // Reported after forwarding and whether or not a listener is set.
                AdRevenueReporter.reportRevenue(AdEventTypes.IMPRESSION, AdEventTypes.BANNER, maxAd);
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
                AdRevenueReporter.reportRevenue(AdEventTypes.CLICK, AdEventTypes.BANNER, maxAd);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (adListener != null) {
                    adListener.onAdDisplayFailed(maxAd, maxError);
                }
            }

            @Override
            public void onAdExpanded(MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdExpanded(maxAd);
                }
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdCollapsed(maxAd);
                }
            }
        });

        // Paid revenue comes through a separate revenue listener rather than the ad listener
        // above.
        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                AdRevenueReporter.reportRevenue(AdEventTypes.REVENUE, AdEventTypes.BANNER, maxAd);
            }
        });
    }

    public View getView() {
        return adView;
    }

    public void loadAd() {
        adView.loadAd();
    }

    public void startAutoRefresh() {
        adView.startAutoRefresh();
    }

    /**
     * Takes the banner off the screen, stops its refresh and loads a fresh ad for the next show.
     */
    public void recycle() {
        destroy();
        // Loads into the same view that destroy just detached, so the next show can add getView()
        // again.
        adView.loadAd();
    }

    /**
     * Takes the banner off the screen and stops its refresh, for good.
     */
    public void destroy() {
        adView.stopAutoRefresh();
        // Removing the view from its parent lets the caller add getView() to a layout again later;
        // Android refuses to add a view that already has a parent.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.adListener = listener;
    }
}

/*
 * Keeps one wrapper per ad unit id in a static map, handed out by getOrCreate, around the
 * MaxRewardedAd from MaxRewardedAd.getInstance. The constructor installs SDK listeners that
 * forward every rewarded-ad callback to an optional caller listener. On display, click and paid
 * revenue those listeners also report the ad through AdRevenueReporter. Listeners are read from
 * fields when a callback fires, so they can be replaced at any time. Load, readiness and show
 * calls go straight to the SDK object.
 */
package app.applovin;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

import util.StringDecoder;

public class RewardedAdWrapper {
    /**
     * Keyed by ad unit id. Entries are added by getOrCreate and nothing in this class removes
     * them.
     */
    private static final Map<String, RewardedAdWrapper> instances = new HashMap<>();
    private com.applovin.mediation.ads.MaxRewardedAd rewardedAd;
    private MaxRewardedAdListener rewardedListener;
    private MaxAdRevenueListener revenueListener;

    /**
     * A repeat call with a known id returns the stored wrapper and ignores the new activity. For
     * example, calls with ids A, A, B create two wrappers, and the second call reuses the first.
     */
    public static RewardedAdWrapper getOrCreate(String adUnitId, Activity activity) {
        RewardedAdWrapper instance = instances.get(adUnitId);
        if (instance == null) {
            instance = new RewardedAdWrapper(adUnitId, activity);
            instances.put(adUnitId, instance);
        }
        return instance;
    }

    /**
     * Private, so getOrCreate is the only way to obtain a wrapper.
     */
    private RewardedAdWrapper(String adUnitId, Activity activity) {
        // The SDK ad comes from the library's getInstance factory rather than a constructor.
        rewardedAd = com.applovin.mediation.ads.MaxRewardedAd.getInstance(adUnitId, activity);

        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {
                // Each forwarding callback drops the event when no listener is set.
                if (rewardedListener != null) {
                    rewardedListener.onRewardedVideoStarted(maxAd);
                }
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                if (rewardedListener != null) {
                    rewardedListener.onRewardedVideoCompleted(maxAd);
                }
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                if (rewardedListener != null) {
                    rewardedListener.onUserRewarded(maxAd, maxReward);
                }
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (rewardedListener != null) {
                    rewardedListener.onAdLoaded(maxAd);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (rewardedListener != null) {
                    rewardedListener.onAdLoadFailed(adUnitId, maxError);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (rewardedListener != null) {
                    rewardedListener.onAdDisplayed(maxAd);
                }
                // Reports after forwarding, whether or not a listener is set. The first decoded
                // argument is the event type, the second the ad type.
                AdRevenueReporter.reportRevenue(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (rewardedListener != null) {
                    rewardedListener.onAdHidden(maxAd);
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (rewardedListener != null) {
                    rewardedListener.onAdClicked(maxAd);
                }
                // Clicks are reported like displays, with their own decoded pair.
                AdRevenueReporter.reportRevenue(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (rewardedListener != null) {
                    rewardedListener.onAdDisplayFailed(maxAd, maxError);
                }
            }
        });

        // Paid revenue goes to the separate revenueListener and is reported even when that
        // listener is null.
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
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

    /**
     * Because wrappers are shared per unit id, this replaces any listener set by an earlier caller
     * for all later callbacks of that unit.
     */
    public void setListener(MaxRewardedAdListener listener) {
        this.rewardedListener = listener;
    }

    /**
     * Same sharing rule as setListener. Null stops forwarding but leaves reporting in place.
     */
    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public boolean isReady() {
        return rewardedAd.isReady();
    }

    public void showAd() {
        rewardedAd.showAd();
    }

    /**
     * The placement string is passed to the SDK as given.
     */
    public void showAd(String placement) {
        rewardedAd.showAd(placement);
    }

    public void loadAd() {
        rewardedAd.loadAd();
    }
}

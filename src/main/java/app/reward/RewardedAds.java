/*
 * Eager singleton that drives one rewarded ad through RewardedAdWrapper and passes its events to a
 * RewardedListener, with the placement last shown. Callers set the unit id and the listener, then
 * call load, which gets the wrapper, attaches an event listener and starts loading. Load and
 * display failures retry with doubling delays, and a successful load, display or hide resets the
 * delay. Hiding also starts loading the next ad. hasRewardedVideo reports whether an ad is ready
 * and reloads if an ad seems stuck in display.
 */
package app.reward;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.applovin.RewardedAdWrapper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import analytics.AppContextHolder;
import util.StringDecoder;

import java.util.concurrent.TimeUnit;

public class RewardedAds {
    private static String TAG = "";
    private static final RewardedAds instance = new RewardedAds();


    private String unitId = "";
    private RewardedAdWrapper ad;
    private int retryCount = 0;

    private long displayedAt = 0L;
    private RewardedAds(){

        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    public static RewardedAds getInstance() {
        return instance;
    }
    private RewardedListener listener = null;

    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (ad != null) {
                ad.loadAd();
            }
        }
    };
    /**
     * Static and set only in showRewardedVideo, so each callback reports the placement of the most
     * recent show, including load events for the next ad.
     */
    public static String currentPlacement = "";
    public RewardedAds load(Activity activity) {
        if(TextUtils.isEmpty(unitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }
        // A unit id equal to this decoded value is also refused before any wrapper is created.
        if(TextUtils.equals(unitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }
        ad = RewardedAdWrapper.getOrCreate(unitId, activity);
        ad.setListener(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                if(listener != null) {
                    listener.onAdRewarded(currentPlacement);
                }
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if(listener != null) {
                    listener.onAdLoaded(currentPlacement);
                }
                resetRetry();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                if(listener != null) {
                    listener.onAdLoadFailed(currentPlacement);
                }
                scheduleRetry();
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                displayedAt = System.currentTimeMillis();
                if(listener != null) {
                    listener.onAdDisplayed(currentPlacement);
                }
                resetRetry();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                displayedAt = 0L;
                if(listener != null) {
                    listener.onAdHidden(currentPlacement);
                }
                resetRetry();
                if(ad != null){
                    // Reloads right after hiding so another ad is ready for the next show.
                    ad.loadAd();
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if(listener != null) {
                    listener.onAdClicked(currentPlacement);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                scheduleRetry();
            }

            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
            }
        });
        ad.loadAd();
        return this;
    }

    public boolean hasRewardedVideo(String placement) {
        if (ad == null) return false;
        if (ad.isReady()) return true;

        // An ad shown more than 45 s ago with no hide event is treated as stuck. displayedAt is
        // cleared so this reload runs only once, and the call still returns false.
        if (displayedAt > 0L
                && System.currentTimeMillis() - displayedAt > 45000L) {
            displayedAt = 0L;  // 防止连续触发多次 reset
            ad.loadAd();
        }
        return false;
    }

    public void showRewardedVideo(String placement) {
        // Does nothing when no ad is ready; currentPlacement is set before showAd so the display
        // and reward callbacks carry this placement.
        if (hasRewardedVideo(placement)) {
            currentPlacement = placement;
            ad.showAd(placement);
        }
    }

    public RewardedAds setListener(RewardedListener listener) {
        this.listener = listener;
        return this;
    }

    public RewardedAds setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    // 重试间隔按 2 的幂次增长，最多到 2^9
    private void scheduleRetry() {
        if (retryCount > 9) {
            retryCount = 9;
        }
        // retryCount 0, 1 and 2 give 1, 2 and 4 s; from the tenth call on, the count is held at 9,
        // so the delay stays at 512 s.
        long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryCount));
        AppContextHolder.getHandler().postDelayed(retryRunnable, delay);
        retryCount++;
    }

    private void resetRetry() {
        retryCount = 0;
    }
}

/*
 * Singleton that loads and shows one interstitial ad for the configured ad unit and records when
 * one was last shown. load builds the wrapper and installs an SDK listener that forwards events to
 * the RewardedListener with the current placement, then starts loading. Load and display failures
 * schedule retries with exponential back-off on the shared handler. Closing an ad starts the next
 * load at once. lastShownTime feeds the interval check in AdManager.
 */
package app.reward;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.applovin.InterstitialAdWrapper;
import util.StringDecoder;
import analytics.AppContextHolder;

public class InterstitialAdManager {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private static final InterstitialAdManager instance = new InterstitialAdManager();

    public static InterstitialAdManager getInstance() {
        return instance;
    }

    private InterstitialAdManager() {
    }

    private InterstitialAdWrapper interstitialAd;
    private long lastShownTime = 0;
    private RewardedListener listener = null;
    private String adUnitId = "";
    /**
     * Static and set by showInterstitialAd before showing, so each later event, load results
     * included, reports the last shown name; it is empty until the first show.
     */
    public static String placement = "";  // 广告位编号

    /**
     * Counts the retries scheduled since the last reset; reset on load success, display and hide.
     */
    private int retryAttempt = 0;
    /**
     * It loads whichever wrapper is current when it runs, so after load() has been called again a
     * pending retry loads the newer wrapper.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if(interstitialAd != null)
                interstitialAd.loadAd();
        }
    };

    /**
     * Each call that passes the id checks replaces interstitialAd with a new wrapper and starts
     * loading it. With an empty id it logs and returns, leaving any existing wrapper in place.
     */
    public InterstitialAdManager load(Activity activity) {

        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        interstitialAd = new InterstitialAdWrapper(adUnitId, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(placement);
                }
                resetRetryCount();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "")
                                + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed(placement);
                }
                scheduleRetry();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdDisplayed(placement);
                }
                // The time is stamped at display and again at hide, so AdManager's interval counts
                // from when the ad was closed.
                recordShown();
                resetRetryCount();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Loads the next ad right after a close so one can be ready for the next show.
                resetRetryCount();
                if(interstitialAd != null)
                    interstitialAd.loadAd();
                if (listener != null) {
                    listener.onAdHidden(placement);
                }
                recordShown();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(placement);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "")
                                + error.getAdLoadFailureInfo());
                // A display failure also goes through the back-off, whose retry reloads the
                // current wrapper.
                scheduleRetry();
            }
        });
        interstitialAd.loadAd();
        return this;
    }
    /**
     * The name is not used; readiness depends only on the single wrapper.
     */
    public boolean hasInterstitialAd(String name) {
        if (interstitialAd == null) {
            return false;
        }
        return interstitialAd.isReady();
    }

    public void showInterstitialAd(String name) {
        // Does nothing when no ad is ready. placement is set before showAd so the display
        // callbacks report this name.
        if (hasInterstitialAd(name)) {
            placement = name;
            interstitialAd.showAd(name);
        }
    }

    public long getLastShownTime() {
        return lastShownTime;
    }

    public void recordShown() {
        lastShownTime = new Date().getTime();
    }

    public InterstitialAdManager setListener(RewardedListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialAdManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    // Exponential back-off, exponent capped at 9
    private void scheduleRetry() {
        if(retryAttempt > 9) {
            retryAttempt = 9;
        }

        // Example: the first three failures wait 1 s, 2 s and 4 s. From the tenth failure on, the
        // exponent stays at 9, so each wait is 512 s (512000 ms).
        long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryAttempt));
        // The retry runs on the handler from AppContextHolder, not on the caller's stack.
        AppContextHolder.getHandler().postDelayed(retryRunnable, delay);
        retryAttempt++;
    }

    private void resetRetryCount() {
        retryAttempt = 0;
    }
}

/*
 * Facade singleton through which callers set up and use rewarded, interstitial and banner ads.
 * Each call is handed to the matching manager singleton. init must run first. It wires each
 * manager's listener so ad events are forwarded to DelegatingListener, starts loading rewarded and
 * interstitial ads, and attaches the banner to the given container. Interstitial display is gated
 * here by a sampling check and by a minimum interval measured from InterstitialAdManager's
 * last-shown time. That time is also refreshed when a rewarded video closes, so both ad kinds
 * share one cooldown.
 */
package app.reward;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.p_2;

import java.util.Date;

import app.adlistener.DelegatingListener;
import util.StringDecoder;
import app.lifecycle.LifecycleTracker;
import app.utils.AppUtils;

public class AdManager {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    private AdManager() {
    }

    /**
     * p_2.k runs first with the activity. Each listener is installed before its load or attach
     * call, so events from that load reach DelegatingListener. InterstitialAdManager and
     * BannerAdManager need their ad unit id set beforehand; with an empty id they log and load
     * nothing.
     */
    public void init(Activity activity, ViewGroup container) {
        p_2.k(activity);
        initRewardedVideo(activity);
        initInterstitial(activity);
        initBanner(activity, container);
    }

    public boolean hasRewardedVideo(String name) {
        return RewardedAds.getInstance().hasRewardedVideo(name);
    }

    public void showRewardedVideo(String name) {
        RewardedAds.getInstance().showRewardedVideo(name);
    }

    public boolean hasInterstitialAd(String name) {
        return InterstitialAdManager.getInstance().hasInterstitialAd(name);
    }

    /**
     * Both gates must pass: AppUtils.isSampled must accept the measure setting, and enough time
     * must have passed since the last recorded show. A rejected call only logs and returns, so the
     * caller gets no signal back.
     */
    public void showInterstitialAd(String name) {
        if (!AppUtils.isSampled(LifecycleTracker.getInstance().getMeasureSetting())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        long now = new Date().getTime();
        long last = InterstitialAdManager.getInstance().getLastShownTime();
        long duration = now - last;
        // The ratio setting is taken as seconds. Example: a setting of 30 gives minInterval 30000
        // ms, so a show 12000 ms after the last one is dropped and one 30000 ms or more after it
        // goes ahead. lastShownTime starts at 0, so the first call after launch passes this check.
        float minInterval = LifecycleTracker.getInstance().getRatioSetting() * 1000f;
        if (duration < minInterval) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Even past both gates, nothing is shown unless an interstitial is ready;
        // InterstitialAdManager checks that itself.
        InterstitialAdManager.getInstance().showInterstitialAd(name);
    }

    public void showBannerAd(int bannerAdAlign) {
        BannerAdManager.getInstance().showBannerAd(bannerAdAlign);
    }

    public void destroyBannerAd() {
        BannerAdManager.getInstance().destroyBannerAd();
    }

    /**
     * Each rewarded event is forwarded to the DelegatingListener method called below, whose name
     * need not match the event. Keep that mapping as it is if the receiver depends on it.
     */
    private void initRewardedVideo(Activity activity) {
        RewardedAds.getInstance()
                .setListener(new RewardedListener() {
                    @Override
                    public void onAdDisplayed(String placement) {
                        DelegatingListener.getInstance().onAdLoaded(placement);
                    }

                    @Override
                    public void onAdHidden(String placement) {
                        DelegatingListener.getInstance().onRewardedVideoAdClosed(placement);
                        // Closing a rewarded video also stamps the interstitial last-shown time,
                        // so showInterstitialAd then waits the full interval.
                        InterstitialAdManager.getInstance().recordShown();
                    }

                    @Override
                    public void onAdClicked(String placement) {
                        DelegatingListener.getInstance().onAdFailedToLoad(placement);
                    }

                    @Override
                    public void onAdRewarded(String placement) {
                        DelegatingListener.getInstance().onAdOpened(placement);
                    }

                    // Load success and failure of rewarded ads are not forwarded to
                    // DelegatingListener.
                    @Override
                    public void onAdLoadFailed(String placement) {

                    }

                    @Override
                    public void onAdLoaded(String placement) {

                    }
                })
                .load(activity);
    }

    /**
     * Only display, hide and click are forwarded. InterstitialAdManager itself reloads after a
     * hide and retries after failures, so nothing here needs to.
     */
    private void initInterstitial(Activity activity) {
        InterstitialAdManager.getInstance().setListener(new RewardedListener() {
            @Override
            public void onAdLoaded(String placement) {
            }

            @Override
            public void onAdLoadFailed(String placement) {
            }

            @Override
            public void onAdDisplayed(String placement) {
                DelegatingListener.getInstance().onAdLeftApplication(placement);
            }

            @Override
            public void onAdHidden(String placement) {
                DelegatingListener.getInstance().onAdImpression(placement);
            }

            @Override
            public void onAdClicked(String placement) {
                DelegatingListener.getInstance().onInterstitialAdClicked(placement);
            }

            @Override
            public void onAdRewarded(String placement) {

            }
        }).load(activity);
    }

    /**
     * The listener is set before attach because attach starts a load at once when an ad unit id is
     * set.
     */
    private void initBanner(Activity activity, ViewGroup container) {
        BannerAdManager.getInstance().setListener(new RewardedListener() {
            @Override
            public void onAdLoaded(String placement) {

            }

            @Override
            public void onAdLoadFailed(String placement) {

            }

            @Override
            public void onAdDisplayed(String placement) {
                DelegatingListener.getInstance().onAdCompleted(placement);
            }

            @Override
            public void onAdHidden(String placement) {
                DelegatingListener.getInstance().onAdRewarded(placement);
            }

            @Override
            public void onAdClicked(String placement) {
                DelegatingListener.getInstance().onAdStarted(placement);
            }

            @Override
            public void onAdRewarded(String placement) {

            }
        }).attach(activity, container);
    }

}

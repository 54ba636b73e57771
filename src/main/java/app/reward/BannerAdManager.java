/*
 * Singleton that keeps one banner view shared across activities, loads it for the configured ad
 * unit and adds it at the bottom of the screen on request. attach records the host activity and
 * container, discards the banner if the activity changed, and starts a load. showBannerAd later
 * adds the loaded view and starts auto-refresh. A load failure is remembered in loadFailed, and
 * the next show request recycles the banner and calls loadAd instead of showing. SDK events are
 * passed on to a RewardedListener with an empty placement.
 */
package app.reward;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import app.applovin.BannerAdWrapper;
import util.StringDecoder;

public class BannerAdManager {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private static final BannerAdManager instance = new BannerAdManager();

    public static BannerAdManager getInstance() {
        return instance;
    }

    private BannerAdManager() {
    }

    /**
     * Null until attach; isAvailable uses it to decide whether showing or reloading can proceed.
     */
    private Activity activity = null;
    private ViewGroup container = null;
    private RewardedListener listener = null;
    /**
     * Empty by default, in which case loadAd logs and does nothing; set it through setAdUnitId
     * before attach.
     */
    private String adUnitId = "";
    private int width;
    private int height;
    /**
     * Static, so it is kept across activities; attach and setAdUnitId destroy it and clear it when
     * the activity or ad unit changes.
     */
    private static BannerAdWrapper bannerView;
    /**
     * Set by the SDK failure callback and cleared by every loadAd call that passes the ad unit
     * checks.
     */
    private boolean loadFailed = false;

    public void attach(Activity activity, ViewGroup container) {
        // Activities are compared by reference, so re-attaching the same activity keeps the
        // current banner and loadAd returns early.
        if (bannerView != null && this.activity != activity) {
            // 界面重建：旧界面的横幅下屏丢掉，用新界面重新加载
            bannerView.destroy();
            bannerView = null;
        }
        this.activity = activity;
        this.container = container;
        loadAd();
        width = activity.getResources().getDisplayMetrics().widthPixels;
        // Banner height follows a 6.4:1 ratio to the screen width. Example: 1080 px wide gives
        // 1080 / 6.4 = 168.75, truncated to 168 px.
        height = (int) (width / 6.4f);
    }

    private void loadAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, "")
            );
            return;
        }

        // Cleared even when the existing view is reused below, where no new load is started.
        loadFailed = false;

        // An existing view is kept and reused; only a null bannerView leads to a new wrapper and a
        // load.
        if (bannerView != null) {
            return;
        }

        bannerView = new BannerAdWrapper(adUnitId, activity);
        bannerView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    // Banner events always carry an empty placement.
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Remembered so the next showBannerAd recycles and reloads instead of showing.
                loadFailed = true;
                Log.e(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "")
                                + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed("");
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdDisplayed("");
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) {
                    listener.onAdHidden("");
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked("");
                }
            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });
        bannerView.loadAd();
    }

    private boolean isAvailable() {
        return activity != null;
    }

    /**
     * The checks run in order. A failed load leads to destroyBannerAd. A missing view or activity
     * returns. A view that already has a parent is left alone, so repeated calls never add it
     * twice.
     */
    public void showBannerAd(int bannerAdAlign) {
        if (loadFailed) {
            // 展示不了广告了
            destroyBannerAd();
            return;
        }

        if (bannerView == null) {
            return;
        }

        if (!isAvailable()) {
            return;
        }

        if (bannerView.getView().getParent() != null) {
            return;
        }
        // FrameLayout and RelativeLayout containers get params aligned to the bottom. Any other
        // container type, or no container, falls back to the activity's content view, centred at
        // the bottom. All cases use the width and height computed in attach.
        if (container != null) {
            if (container instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM);
                container.addView(bannerView.getView(), params);
            } else if (container instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                container.addView(bannerView.getView(), params);
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.bottomMargin = 0;
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                activity.addContentView(bannerView.getView(), params);
            }
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.bottomMargin = 0;
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            activity.addContentView(bannerView.getView(), params);
        }
        // Auto-refresh starts only after the view has been added.
        bannerView.startAutoRefresh();
    }

    /**
     * recycle leaves bannerView set, so the loadAd below takes its reuse path: it clears
     * loadFailed and returns without creating a new wrapper.
     */
    public void destroyBannerAd() {
        if (bannerView != null) {
            bannerView.recycle();
        }
        if (isAvailable()) { // 自动重新加载
            loadAd();
        }
    }

    public BannerAdManager setListener(RewardedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * A different id, compared with TextUtils.equals, discards the current banner, and the same id
     * keeps it. The new id takes effect at the next loadAd, which runs from attach or
     * destroyBannerAd.
     */
    public BannerAdManager setAdUnitId(String adUnitId) {
        if (bannerView != null && !TextUtils.equals(this.adUnitId, adUnitId)) {
            // 换了广告位：旧的横幅下屏，下次加载用新的广告位
            bannerView.destroy();
            bannerView = null;
        }
        this.adUnitId = adUnitId;
        return this;
    }

}

// Stand-in for the AppLovin MAX SDK's full-screen ad (what MaxInterstitialAd and MaxRewardedAd share): no ad network
// here. A load fills on the main looper when the device is online; a show plays the callbacks there.
package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd {

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final Context context;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;

    FullscreenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    /** Why no ad can be loaded now, or null: the device must be online. */
    static MaxError loadError(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        return network != null && network.isConnected() ? null : new MaxError("no network");
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        MAIN.post(() -> {
            MaxError error = loadError(context);
            if (error == null) {
                loaded = new MaxAd(adUnitId);
            }
            if (listener == null) {
                return;
            }
            if (error == null) {
                listener.onAdLoaded(loaded);
            } else {
                listener.onAdLoadFailed(adUnitId, error);
            }
        });
    }

    public void showAd() {
        showAd(null);
    }

    /** Shows the loaded ad: displayed, what the kind of ad adds, revenue paid, hidden. */
    public void showAd(String placement) {
        final MaxAd ad = loaded;
        loaded = null;
        // No ad is drawn here: the callbacks run at once on the main looper, where the SDK first
        // shows a full-screen ad.
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (ad == null) {
                listener.onAdDisplayFailed(null, new MaxError("no ad loaded"));
                return;
            }
            listener.onAdDisplayed(ad);
            played(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            listener.onAdHidden(ad);
        });
    }

    /** Called between displayed and hidden. */
    void played(MaxAd ad) {
    }
}

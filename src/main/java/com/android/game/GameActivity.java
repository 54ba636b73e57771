package com.android.game;

import android.os.Bundle;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

import app.adlistener.DelegatingListener;
import app.reward.AdManager;
import app.reward.AdUnitIds;
import app.reward.BannerAdManager;
import app.reward.InterstitialAdManager;
import app.reward.RewardedAds;
import app.utils.LaunchMaskOverlay;
import bridge.Cocos2dxJsBridge;

/**
 * The game's activity: the engine's view container under the launch mask, the ads and the bridge
 * that carries the SDK's callbacks to the game's JS.
 */
public class GameActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The launch mask and AdManager both work in the container made here.
        setContentView(container);
        LaunchMaskOverlay.getInstance().attachTo(this, container);
        // Installed before the ad managers start; callbacks still wait in DelegatingListener until
        // NativeBridge.init dispatches them.
        DelegatingListener.getInstance().setBridge(new Cocos2dxJsBridge());
        // Unit ids are read once, here; changes to AdUnitIds after onCreate don't reach these
        // managers.
        RewardedAds.getInstance().setUnitId(AdUnitIds.maxRewardUnitId);
        InterstitialAdManager.getInstance().setAdUnitId(AdUnitIds.maxInterstitialUnitId);
        BannerAdManager.getInstance().setAdUnitId(AdUnitIds.maxBannerUnitId);
        AdManager.getInstance().init(this, container);
    }
}

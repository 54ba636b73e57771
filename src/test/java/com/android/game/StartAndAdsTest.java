/*
 * Robolectric tests, built on GameTestBase, of the game's start and of its ad calls through
 * NativeBridge. Ad unit ids are set on AdUnitIds before start, because ads of a kind load only
 * when their id is not empty. Ad callbacks are held until NativeBridge.init and then reach the
 * game's JS 10 ms later on the main looper. The tests count scripts in js and events in
 * QueuedEvents from their sizes beforehand. They check the interstitial's minimum interval through
 * session replies, and the banner and launch mask through the activity's container layout.
 */
package com.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import analytics.AppContextHolder;
import analytics.QueuedEvents;
import app.adlistener.DelegatingListener;
import app.adlistener.NativeBridge;
import app.lifecycle.LifecycleTracker;
import app.response.BundleResponse;
import app.reward.AdUnitIds;
import app.utils.LaunchMaskOverlay;
import json.CustomEvent;
import json.Event;

import com.applovin.mediation.ads.MaxAdView;
import com.appsflyer.o_2;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartAndAdsTest extends GameTestBase {

    @Test
    public void startSetsTheSdkGoingAndInitLiftsTheMaskAndLetsWaitingCallbacksThrough() throws Exception {
        AdUnitIds.maxRewardUnitId = "start-reward";
        AdUnitIds.maxInterstitialUnitId = "start-inter";
        start();
        // Start must have given AppContextHolder the application, set up the event queue, made the
        // game the tracked activity and resumed the tracking client.
        assertSame(application, AppContextHolder.getContext());
        assertNotNull(QueuedEvents.events());
        assertSame(game, LifecycleTracker.getInstance().activity);
        assertTrue(o_2.resumed);
        // Billing is up straight after start and goes down again once the activity is destroyed.
        assertTrue(NativeBridge.isBillingInitSuccess());
        assertTrue(NativeBridge.hasRewardedVideoAd("any") && NativeBridge.hasInterstitialAd("any"));
        // The container's first child is the launch mask drawn from launcher_mask.
        View mask = container().getChildAt(0);
        assertEquals(R.drawable.launcher_mask, shadowOf(mask.getBackground()).getCreatedFromResId());

        int before = js.size();
        DelegatingListener.getInstance().onAdLoaded("early");
        // Before init the callback is held back rather than sent.
        assertEquals(before, js.size());
        NativeBridge.init("");
        // init enables the tracker at once, but the held callback is sent only when the looper
        // runs on.
        assertTrue(LifecycleTracker.getInstance().enabled);
        idleFor(10);
        assertEquals(before + 1, js.size());
        assertScript(js.get(before), "onAdLoaded", "early");
        // By one second after init the mask has left its parent.
        idleFor(1000);
        assertNull(mask.getParent());
        controller.pause().stop().destroy();
        assertFalse(NativeBridge.isBillingInitSuccess());
    }

    @Test
    public void rewardedVideoLoadsAndAShowPlaysToTheJsAndReportsRevenue() throws Exception {
        AdUnitIds.maxRewardUnitId = "game-reward";
        start();
        init();
        assertTrue(NativeBridge.hasRewardedVideoAd("shop"));
        Object cb = new Object();
        NativeBridge.callbackHasRewardedVideoAd(cb, "shop");
        assertCallback(cb, true);

        int scripts = js.size();
        int queued = QueuedEvents.events().size();
        NativeBridge.showRewardedVideoAd("shop");
        idle();
        // One show gives three scripts, all naming the placement: loaded, opened, then one more.
        assertEquals(scripts + 3, js.size());
        assertScript(js.get(scripts), "onAdLoaded", "shop");
        assertScript(js.get(scripts + 1), "onAdOpened", "shop");
        assertScript(js.get(scripts + 2), "shop");
        // displayed and revenue paid: two reports of the one ad
        List<Event> reports = QueuedEvents.events().subList(queued, QueuedEvents.events().size());
        // The two queued reports of one ad have identical JSON.
        assertEquals(2, reports.size());
        assertTrue(reports.get(0) instanceof CustomEvent);
        assertEquals(reports.get(0).toJson().toString(), reports.get(1).toJson().toString());
        // Another ad is ready again after the show.
        assertTrue(NativeBridge.hasRewardedVideoAd("shop"));
    }

    @Test
    public void withoutAUnitIdNoRewardedVideoLoads() {
        start();
        init();
        NativeBridge.showRewardedVideoAd("shop");
        idle();
        // With the empty unit id that freshSdk leaves, nothing loads, even after a show request.
        assertFalse(NativeBridge.hasRewardedVideoAd("shop"));
    }

    @Test
    public void interstitialShowsOnlyPastTheMinimumIntervalSinceTheLastShow() throws Exception {
        AdUnitIds.maxInterstitialUnitId = "game-inter";
        start();
        init();
        // Sets a 60-second interval, which is sent as the bundle's metricWeight.
        minimumIntervalSeconds(60);
        Object cb = new Object();
        NativeBridge.callbackHasInterstitialAd(cb, "level");
        assertCallback(cb, true);

        int before = js.size();
        int queued = QueuedEvents.events().size();
        NativeBridge.showInterstitialAd("level");
        idle();
        assertEquals(before + 2, js.size());
        assertScript(js.get(before), "onAdLeftApplication", "level");
        assertScript(js.get(before + 1), "onAdImpression", "level");
        assertEquals(queued + 2, QueuedEvents.events().size());
        assertTrue(NativeBridge.hasInterstitialAd("level"));

        // A second show within the 60 seconds adds no scripts.
        NativeBridge.showInterstitialAd("level");
        idle();
        assertEquals(before + 2, js.size());
        // An interval of 0 lets the next show through at once, adding two more scripts.
        minimumIntervalSeconds(0);
        NativeBridge.showInterstitialAd("level");
        idle();
        assertEquals(before + 4, js.size());
    }

    @Test
    public void bannerGoesToTheBottomRefreshesAndDismissRecyclesIt() throws Exception {
        AdUnitIds.maxBannerUnitId = "game-banner";
        start();
        int queued = QueuedEvents.events().size();
        // The banner is added as the container's last child, anchored to the bottom.
        NativeBridge.showBannerAd(0);
        idle();
        View banner = container().getChildAt(container().getChildCount() - 1);
        assertTrue(banner instanceof MaxAdView);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // Running the looper for 30 s queues exactly one event.
        idleFor(30000);
        assertEquals(queued + 1, QueuedEvents.events().size());

        NativeBridge.dismissBannerAd();
        idle();
        assertNull(banner.getParent());
        // Dismissing queues one more event; after that, 60 s more queue nothing, so nothing is
        // reported once the banner is gone.
        assertEquals(queued + 2, QueuedEvents.events().size());
        idleFor(60000);
        assertEquals(queued + 2, QueuedEvents.events().size());
        NativeBridge.showBannerAd(0);
        idle();
        // Showing again puts back the same view instance rather than making a new one.
        assertSame(container(), banner.getParent());
    }

    @Test
    public void aRecreatedGameShowsABannerOfItsOwnInItsOwnLayout() {
        AdUnitIds.maxBannerUnitId = "game-banner";
        start();
        NativeBridge.showBannerAd(0);
        idle();
        // The first game is destroyed and a second one started; its banner must not be the one
        // made with the old activity.
        controller.pause().stop().destroy();
        start();
        NativeBridge.showBannerAd(0);
        idle();
        View banner = container().getChildAt(container().getChildCount() - 1);
        assertTrue(banner instanceof MaxAdView);
        assertSame(game, banner.getContext());
    }

    @Test
    public void theLaunchMaskCoversARelativeLayoutWhole() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        // The mask is attached to a RelativeLayout that is measured and laid out at 300 by 500;
        // the mask must then take the parent's full 500 height.
        LaunchMaskOverlay.getInstance().attachTo(activity, parent);
        parent.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
        parent.layout(0, 0, 300, 500);
        assertEquals(500, parent.getChildAt(0).getHeight());
    }

    @Test
    public void callbacksWaitForInitAndReachOnlyTheEnginesActivity() {
        AdUnitIds.maxRewardUnitId = "early-reward";
        start();
        int before = js.size();
        NativeBridge.showRewardedVideoAd("early");
        idle();
        // The rewarded callbacks wait for init, which then sends all three.
        assertEquals(before, js.size());
        init();
        assertEquals(before + 3, js.size());
        assertScript(js.get(before), "onAdLoaded", "early");

        // A plain Activity now comes to the front; scripts go only to the engine's activity, so
        // the late show sends none.
        Robolectric.buildActivity(Activity.class).setup();
        NativeBridge.showRewardedVideoAd("late");
        idle();
        assertEquals(before + 3, js.size());
    }

    /**
     * Sends a session reply whose bundle carries the interval in metricWeight, the field the
     * interstitial limit reads.
     */
    private static void minimumIntervalSeconds(float seconds) {
        BundleResponse.BundleData bundle = bundle();
        bundle.metric.metricWeight = seconds;
        sessionReply(bundle);
    }
}

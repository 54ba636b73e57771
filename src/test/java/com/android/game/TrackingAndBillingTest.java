/*
 * Robolectric tests, built on GameTestBase, of event tracking and billing through NativeBridge.
 * Events are checked in QueuedEvents, in the tracking client's o_2.events and in
 * MobclickAgent.events. Billing runs against the products and purchases registered on d_2 for the
 * test. The GameServer started by login receives purchase and order requests on its own thread, so
 * the tests wait with await before counting them. Server replies come back as BillingMessage
 * objects on the EventBus under BILLING_MESSAGE.
 */
package com.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;

import analytics.QueuedEvents;
import app.adlistener.NativeBridge;
import app.billing2.BillingManager;
import app.billing2.OrderManager;
import app.events.EventBus;
import app.events.FallbackEvent;
import app.response.BundleResponse;
import app.reward.AdUnitIds;
import json.CountEvent;
import json.Event;
import json.MapEvent;
import json.StringEvent;
import messages.BillingMessage;
import util.StringDecoder;

import com.android.billingclient.api.d_2;
import com.android.billingclient.api.m_2;
import com.android.billingclient.api.q_2;
import com.applovin.mediation.ads.MaxAdView;
import com.appsflyer.o_2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TrackingAndBillingTest extends GameTestBase {

    @Test
    public void eventsReachTheQueueLoginStoresTheHostAndTheLifecycleReportsTheSession() throws Exception {
        // The elapsed time is taken before start so the session length can be compared with the
        // clock when the game stops.
        long startedAt = SystemClock.elapsedRealtime();
        start();
        NativeBridge.onLoginSuccess("42", "https://game.test/");
        idle();
        // The stored host is the login address without its trailing slash.
        assertEquals("https://game.test",
                app.billing.AppUtils.getString(application, StringDecoder.decode(new byte[]{}, ""), ""));

        int queued = QueuedEvents.events().size();
        int tracked = o_2.events.size();
        NativeBridge.logEvent("level_up");
        NativeBridge.logEventStatus("stage", "won");
        NativeBridge.logEventNormal("bag", "{\"coins\":5}");
        NativeBridge.logEventNormal("bag", "{\"coins\":5}");
        NativeBridge.logEventNormal("bag", "{bad");
        // Only three of the six calls queue an event: the repeated bag event, the malformed JSON
        // and the empty name add nothing.
        NativeBridge.logEvent("");
        List<Event> events = QueuedEvents.events().subList(queued, QueuedEvents.events().size());
        assertEquals(3, events.size());
        assertEquals(new CountEvent("level_up", 1).toJson().toString(), events.get(0).toJson().toString());
        assertEquals(new StringEvent("stage", "won").toJson().toString(), events.get(1).toJson().toString());
        // The JSON number 5 is parsed as a double, so the expected map holds 5.0.
        assertEquals(new MapEvent("bag", Collections.singletonMap("coins", (Object) 5.0)).toJson().toString(),
                events.get(2).toJson().toString());
        // Only the count and status events reach the tracking client; the map event does not.
        assertEquals(Arrays.asList("level_up", "stage"), o_2.events.subList(tracked, o_2.events.size()));

        // leaving the game reports the interval and the session's length
        int sent = MobclickAgent.events.size();
        // Five seconds of looper time pass so the session has a length worth measuring.
        idleFor(5000);
        controller.pause().stop();
        assertFalse(o_2.resumed);
        List<MobclickAgent.Event> reports = MobclickAgent.events.subList(sent, MobclickAgent.events.size());
        int sinceStart = (int) (SystemClock.elapsedRealtime() - startedAt);
        assertEquals(3, reports.size());
        // The first and third reports both carry the milliseconds since before start.
        assertEquals(sinceStart, reports.get(0).value);
        assertEquals(sinceStart, reports.get(2).value);
    }

    @Test
    public void umengEventsReachMobclickAgentWithTheirIdLabelMapAndValue() {
        start();
        int before = MobclickAgent.events.size();
        NativeBridge.onEvent("open");
        NativeBridge.onEvent("tab", "shop");
        NativeBridge.onEventMap("buy", "{\"item\":\"sword\",\"n\":2}");
        NativeBridge.onEventMap("buy", "{bad");
        NativeBridge.onEventValue("score", "{\"mode\":\"hard\"}", 7);
        NativeBridge.onEventValue("time", "{bad", 3);
        idle();
        List<String> sent = new ArrayList<>();
        for (MobclickAgent.Event e : MobclickAgent.events.subList(before, MobclickAgent.events.size())) {
            sent.add(e.id + " " + e.label + " " + e.map + " " + e.value);
        }
        // Each line gives id, label, map and value, with absent parts shown as null or 0; bad map
        // JSON drops onEventMap entirely, but onEventValue still sends with an empty map.
        assertEquals(Arrays.asList("open null null 0", "tab shop null 0", "buy null {item=sword, n=2} 0",
                "score null {mode=hard} 7", "time null {} 3"), sent);
    }

    @Test
    public void billingQueriesTheConfiguredProductsEndsUnpaidAndReportsAPlacedPurchase() throws Exception {
        // The store knows "gem" and already holds one purchased order for it.
        d_2.addSkuDetailsForTest(new q_2("gem", "inapp", "$1", "Gem", 1000000, "USD"));
        d_2.addPurchaseForTest(new m_2(
                "{\"sku\":\"gem\",\"orderId\":\"GPA.8\",\"purchaseToken\":\"t8\",\"purchaseState\":1}", "sig-8"));
        start();
        init();
        login();
        Object cb = new Object();
        NativeBridge.callbackIsBillingInitSuccess(cb);
        assertCallback(cb, true);

        BundleResponse.BundleData bundle = bundle();
        bundle.entries = new BundleResponse.NamedEntryLists();
        BundleResponse.NamedEntry gem = new BundleResponse.NamedEntry();
        gem.value = "gem";
        BundleResponse.NamedEntry ghost = new BundleResponse.NamedEntry();
        ghost.value = "ghost";  // configured, but the store has no details of it
        // The configured products come from the entries' removed list.
        bundle.entries.removed = Arrays.asList(gem, ghost);
        int before = js.size();
        sessionReply(bundle);
        idle();
        assertTrue(NativeBridge.isBillingInitSuccess());
        // The first script after the reply lists gem's id, price and title, and leaves out the
        // product the store does not know.
        assertScript(js.get(before), "\"gem\"", "\"$1\"", "\"Gem\"");
        assertFalse(js.get(before).contains("ghost"));
        // The held purchase is sent to the server from another thread, so the test waits for it
        // and then checks it went exactly once.
        await(() -> received("sig-8") > 0);
        assertEquals(1, received("sig-8"));

        int toasts = ShadowToast.shownToastCount();
        NativeBridge.launchBillingFlow("gem");
        idle();
        // Launching the flow here ends unpaid and shows one toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        NativeBridge.consumeBillingIapPurchase("GPA.receipt");
        await(() -> received("GPA.receipt") > 0);
        // Consuming sends the receipt once, and the earlier purchase is not sent a second time.
        assertEquals(1, received("GPA.receipt"));
        assertEquals(1, received("sig-8"));
    }

    @Test
    public void slotsOfAllowedTypesLoadAndOrdersReachTheServerWhoseRepliesComeBack() throws Exception {
        AdUnitIds.maxBannerUnitId = "game-banner";
        start();
        init();
        login();
        List<BillingMessage> replies = new ArrayList<>();
        EventBus.getInstance().subscribe((event, param) -> replies.add((BillingMessage) param),
                FallbackEvent.BILLING_MESSAGE);

        // The key for the list of allowed slot types comes from StringDecoder.
        String typesKey = StringDecoder.decode(new byte[]{6, 11, 92, 83, 62, 91, 1, 23}, "");
        // Only rewarded and banner slots are allowed, so the interstitial slot below does not load
        // but the rewarded one does.
        NativeBridge.pMaxGetConfig(new JSONObject().put(typesKey, new JSONArray().put(OrderManager.TYPE_REWARDED).put(OrderManager.TYPE_BANNER)).toString());
        NativeBridge.stuffCreate(OrderManager.TYPE_INTERSTITIAL, "inter-alias");
        NativeBridge.pMaxCreate(OrderManager.TYPE_REWARDED, "reward-alias", "");
        idle();
        assertFalse(NativeBridge.hasInterstitialAd("menu"));
        assertTrue(NativeBridge.hasRewardedVideoAd("menu"));

        // a banner slot replaces the start's banner: the start's leaves the screen and a new one is shown
        NativeBridge.showBannerAd(0);
        idle();
        // The banner from start, made with maxBannerUnitId.
        View startBanner = container().getChildAt(container().getChildCount() - 1);
        NativeBridge.stuffCreate(OrderManager.TYPE_BANNER, "banner-alias");
        NativeBridge.showBannerAd(0);
        idle();
        View banner = container().getChildAt(container().getChildCount() - 1);
        assertNull(startBanner.getParent());
        assertTrue(startBanner instanceof MaxAdView && banner instanceof MaxAdView && banner != startBanner);

        // a purchase that waits for the server's word is dropped with the cache, so a new config sends it no more
        String pending = new JSONObject().put(StringDecoder.decode(new byte[]{}, ""), "GPA.94").toString();
        // A purchase is put on hold under a key from StringDecoder.
        BillingManager.getInstance().onPurchase(pending, "sig-94");
        NativeBridge.clearPurchaseCache();
        sessionReply(bundle());
        NativeBridge.orderHistory("[{\"id\":\"gems\",\"orderId\":\"GPA.91\"},{\"id\":\"coins\",\"orderId\":\"GPA.92\"}]");
        NativeBridge.updateOrderState("{\"id\":\"gems\",\"orderId\":\"GPA.93\"}");
        await(() -> replies.size() >= 4);
        // Four requests in all, each text seen exactly once: the held purchase, the two history
        // orders and the state update.
        assertEquals(4, server.requests.size());
        for (String text : new String[]{"sig-94", "GPA.91", "GPA.92", "GPA.93"}) {
            assertEquals(1, received(text));
        }
        // Each request brings back one BillingMessage on the bus.
        assertEquals(4, replies.size());
        assertTrue(replies.get(3).payload.contains("\"code\":200"));
    }
}

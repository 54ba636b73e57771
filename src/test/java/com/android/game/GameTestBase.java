package com.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import analytics.QueuedEvents;
import app.adlistener.DelegatingListener;
import app.adlistener.NativeBridge;
import app.api.ApiResponse;
import app.billing.BillingFacade;
import app.config2.RemoteConfig;
import app.config2.SessionStore;
import app.config2.TrackingState;
import app.lifecycle.LifecycleTracker;
import app.response.BundleResponse;
import app.reward.AdUnitIds;
import app.reward.BannerAdManager;
import app.reward.InterstitialAdManager;
import app.reward.RewardedAds;
import layaair.game.browser.ExportJavaFunction;
import server.GameServer;

import com.android.billingclient.api.d_2;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as Android does (GameApplication, then GameActivity), with the SDK's singletons as a fresh
 * process has them, and reads what the game's JS, the server stand-in and the SDK's clients received.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    /** Every script the game's JS received, in order. */
    protected static final List<String> js = Cocos2dxJavascriptJavaBridge.evaluated;

    protected final Application application = RuntimeEnvironment.getApplication();
    /**
     * Each test gets its own server; stop() shuts it down.
     */
    protected final GameServer server = new GameServer();
    protected ActivityController<GameActivity> controller;
    /**
     * Set only by start(); null until then.
     */
    protected GameActivity game;

    // So that the start of the first test, too, sets analytics going afresh on its own application
    @BeforeClass
    public static void freshAnalytics() throws Exception {
        // Clears events that an earlier test class queued, so the counts taken in this class start
        // clean.
        QueuedEvents.reset();
    }

    /**
     * The SDK's singletons outlive a test in the same JVM, so their fields are reset by reflection
     * to what a fresh process has. The cached prefs are nulled so they are reread from this test's
     * application.
     */
    @Before
    public void freshSdk() throws Exception {
        set(app.utils.AppUtils.class, null, "prefs", null);
        set(app.billing.AppUtils.class, null, "prefs", null);
        set(DelegatingListener.class, null, "instance", null);
        set(RewardedAds.class, RewardedAds.getInstance(), "ad", null);
        set(InterstitialAdManager.class, InterstitialAdManager.getInstance(), "interstitialAd", null);
        set(InterstitialAdManager.class, InterstitialAdManager.getInstance(), "lastShownTime", 0L);
        set(BannerAdManager.class, null, "bannerView", null);
        set(RemoteConfig.class, RemoteConfig.getInstance(), "config", null);
        set(SessionStore.class, SessionStore.getInstance(), "session", null);
        TrackingState.getInstance().status = null;
        TrackingState.getInstance().lastEnabled = false;
        LifecycleTracker.getInstance().enabled = false;
        LifecycleTracker.getInstance().activity = null;
        app.billing2.BillingManager.getInstance().configResponse = null;
        BillingFacade.onPause(null);
        d_2.clearForTest();
        // Empty unit ids mean no ad loads unless a test sets one before start.
        AdUnitIds.maxRewardUnitId = "";
        AdUnitIds.maxInterstitialUnitId = "";
        AdUnitIds.maxBannerUnitId = "";
    }

    @After
    public void stop() throws Exception {
        // Resets again after each test, so a following test class that does not extend this base
        // still starts clean.
        server.stop();
        freshSdk();
        QueuedEvents.reset();
    }

    protected void start() {
        // setup() runs create, start, resume and visible, as Android does on launch.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // Runs the work posted during launch.
        idle();
    }

    /** The game's first call, and the 10 ms after it. */
    protected static void init() {
        NativeBridge.init("");
        // The 10 ms let the callbacks held back before init reach the JS.
        idleFor(10);
    }

    /** Starts the server stand-in and logs in with its address, as the game does. */
    protected void login() throws Exception {
        // start() gives the base address, and the slash is added as the game sends it. The stored
        // host drops it again.
        NativeBridge.onLoginSuccess("player-1", server.start() + "/");
        idle();
    }

    /** The FrameLayout that GameActivity shows. */
    protected FrameLayout container() {
        return (FrameLayout) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits up to 5 s, running the main looper, for what the server stand-in's thread brings about. */
    protected static void await(BooleanSupplier done) throws Exception {
        // 250 rounds of 20 ms make 5 s. A timeout does not fail here; the caller's assertions do.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** How many requests the server stand-in received that hold {@code text}. */
    protected long received(String text) {
        // This counts requests, not occurrences: a body that holds the text twice counts once.
        return server.requests.stream().filter(body -> body.contains(text)).count();
    }

    /** The game's JS received a script holding each part. */
    protected static void assertScript(String script, String... parts) {
        for (String part : parts) {
            assertTrue(script + " lacks " + part, script.contains(part));
        }
    }

    /** The last callback the LayaAir export passed to the game's JS went to {@code cb} with {@code value}. */
    protected static void assertCallback(Object cb, Object value) {
        // In each recorded entry, [0] is the callback object and [2] the value. This throws if no
        // callback was recorded at all.
        Object[] last = ExportJavaFunction.callbacks.get(ExportJavaFunction.callbacks.size() - 1);
        assertSame(cb, last[0]);
        assertEquals(value, last[2]);
    }

    protected static BundleResponse.BundleData bundle() {
        // The inner classes need an enclosing instance. metric is filled because tests set
        // metricWeight on it.
        BundleResponse.BundleData bundle = new BundleResponse().new BundleData();
        bundle.metric = new BundleResponse().new Metric();
        return bundle;
    }

    /** The server's session reply, handed to RemoteConfig as the SDK's caller does. */
    protected static void sessionReply(ApiResponse.SessionData data) {
        ApiResponse<ApiResponse.SessionData> reply = new ApiResponse<>();
        reply.data = data;
        // The reply is handed to RemoteConfig directly, with no network call.
        RemoteConfig.getInstance().onResponse(reply);
    }

    protected static void sessionReply(BundleResponse.BundleData bundle) {
        ApiResponse.SessionData data = new ApiResponse.SessionData();
        data.bundle = bundle;
        sessionReply(data);
    }

    protected static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on the type itself. target is null for
        // static fields.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}

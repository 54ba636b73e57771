/*
 * Drives GameActivity under Robolectric and calls each NativeBridge entry point in turn, printing
 * what each one returns. It first starts a local GameServer and sets the AdUnitIds, and only then
 * builds the activity. Each call goes through call(), which runs it, lets the main looper run for
 * 50 ms and prints the result. After the calls it waits for the server to record three requests,
 * then prints the scripts Cocos2dxJavascriptJavaBridge evaluated, the ExportJavaFunction
 * callbacks, the MobclickAgent events, the server's requests and the child views of the activity's
 * container.
 */
package com.android.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import app.adlistener.NativeBridge;
import app.reward.AdUnitIds;
import layaair.game.browser.ExportJavaFunction;
import server.GameServer;
import util.StringDecoder;

/**
 * The example: starts GameActivity under Robolectric with the server stand-in beside it, plays the
 * game's JS calls on NativeBridge and prints what each gave back, then what the engine's JS, Umeng
 * and the server received. Run it with the README's start command; it is no test.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Passed as the callback handle to every callback* method; it is a plain String so that it
     * prints readably wherever it is echoed back.
     */
    private static final Object JS_CALLBACK = "jsCallback";

    @Test
    public void play() throws Exception {
        GameServer server = new GameServer();
        // start() returns the host the server listens on; onLoginSuccess below passes it on, so
        // the server must be running before that call.
        String host = server.start();
        // The unit ids must be set before buildActivity, because GameActivity.onCreate copies them
        // into RewardedAds, InterstitialAdManager and BannerAdManager; setting them afterwards
        // would leave the managers with the old values.
        AdUnitIds.maxRewardUnitId = "example-rewarded";
        AdUnitIds.maxInterstitialUnitId = "example-interstitial";
        AdUnitIds.maxBannerUnitId = "example-banner";
        // the code prints stack traces where a file name or key is a hidden string: keep them off the output
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        // setup() runs the activity through create, start and resume, so onCreate has installed
        // the bridge and the ad managers before the first NativeBridge call.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        say("GameActivity started; server stand-in at " + host);

        // init comes first: it releases the DelegatingListener calls that were queued so far, and
        // later SDK callbacks reach the JS bridge directly.
        call("init(\"US\")", () -> { NativeBridge.init("US"); return null; });
        call("onLoginSuccess(\"player-1\", host)", () -> { NativeBridge.onLoginSuccess("player-1", host); return null; });

        call("logEvent(\"level_start\")", () -> { NativeBridge.logEvent("level_start"); return null; });
        call("logEventStatus(\"level\", \"won\")", () -> { NativeBridge.logEventStatus("level", "won"); return null; });
        call("logEventNormal(\"shop\", {\"coins\":5})", () -> { NativeBridge.logEventNormal("shop", "{\"coins\":5}"); return null; });
        // call() catches nothing, so the run goes on past this malformed JSON only if
        // logEventNormal handles the parse failure itself.
        call("logEventNormal(\"shop\", bad JSON)", () -> { NativeBridge.logEventNormal("shop", "{coins"); return null; });

        call("onEvent(\"open\", \"menu\")", () -> { NativeBridge.onEvent("open", "menu"); return null; });
        call("onEventMap(\"buy\", {\"item\":\"sword\"})", () -> { NativeBridge.onEventMap("buy", "{\"item\":\"sword\"}"); return null; });
        call("onEventValue(\"score\", {\"mode\":\"easy\"}, 42)", () -> { NativeBridge.onEventValue("score", "{\"mode\":\"easy\"}", 42); return null; });

        // This lambda returns the bridge's answer, so call() prints it after an arrow; the void
        // calls return null and print no arrow.
        call("hasRewardedVideoAd(\"bonus\")", () -> NativeBridge.hasRewardedVideoAd("bonus"));
        call("callbackHasRewardedVideoAd(cb, \"bonus\")", () -> { NativeBridge.callbackHasRewardedVideoAd(JS_CALLBACK, "bonus"); return null; });
        call("showRewardedVideoAd(\"bonus\")", () -> { NativeBridge.showRewardedVideoAd("bonus"); return null; });
        call("hasInterstitialAd(\"pause\")", () -> NativeBridge.hasInterstitialAd("pause"));
        call("callbackHasInterstitialAd(cb, \"pause\")", () -> { NativeBridge.callbackHasInterstitialAd(JS_CALLBACK, "pause"); return null; });
        call("showInterstitialAd(\"pause\")", () -> { NativeBridge.showInterstitialAd("pause"); return null; });
        call("showBannerAd(0)", () -> { NativeBridge.showBannerAd(0); return null; });
        call("dismissBannerAd()", () -> { NativeBridge.dismissBannerAd(); return null; });

        // A method reference fits Callable<Object> because its return value is boxed.
        call("isBillingInitSuccess()", NativeBridge::isBillingInitSuccess);
        call("callbackIsBillingInitSuccess(cb)", () -> { NativeBridge.callbackIsBillingInitSuccess(JS_CALLBACK); return null; });
        call("launchBillingFlow(\"gems_100\")", () -> { NativeBridge.launchBillingFlow("gems_100"); return null; });
        call("consumeBillingIapPurchase(receipt)", () -> {
            NativeBridge.consumeBillingIapPurchase("{\"productId\":\"gems_100\",\"purchaseToken\":\"token-1\"}");
            return null;
        });

        call("isNetworkAvailable()", NativeBridge::isNetworkAvailable);
        call("countryLanguageCode()", NativeBridge::countryLanguageCode);
        call("countryCode()", NativeBridge::countryCode);
        call("ipCountryCode()", NativeBridge::ipCountryCode);
        call("serverTimeMillisLong()", NativeBridge::serverTimeMillisLong);
        call("callbackCountryCode(cb)", () -> { NativeBridge.callbackCountryCode(JS_CALLBACK); return null; });

        call("vibrateOneShot(50, 128)", () -> { NativeBridge.vibrateOneShot(50, 128); return null; });
        call("vibrateWaveform([0,50,100,50], -1)", () -> { NativeBridge.vibrateWaveform("[0,50,100,50]", -1); return null; });
        call("vibrateWaveform(bad JSON, -1)", () -> { NativeBridge.vibrateWaveform("{oops", -1); return null; });
        call("vibrateCancel()", () -> { NativeBridge.vibrateCancel(); return null; });

        // the game sends its slot types under the key that pMaxGetConfig reads (hidden, as it is there)
        String config = new JSONObject().put(StringDecoder.decode(new byte[]{6, 11, 92, 83, 62, 91, 1, 23}, ""),
                new JSONArray().put(1).put(3)).toString();
        // The list holds 1 and 3, which OrderManager numbers as banner and rewarded; type 2, which
        // stuffCreate uses below, is not among them.
        call("pMaxGetConfig({slot types: [1, 3]})", () -> { NativeBridge.pMaxGetConfig(config); return null; });
        call("pMaxCreate(3, \"slot-rewarded\", \"\")", () -> { NativeBridge.pMaxCreate(3, "slot-rewarded", ""); return null; });
        call("stuffCreate(2, \"slot-interstitial\")", () -> { NativeBridge.stuffCreate(2, "slot-interstitial"); return null; });
        // order-1 here, order-2 on the next line and the receipt above make the three server
        // requests that the loop below waits for.
        call("orderHistory([{\"orderId\":\"order-1\"}])", () -> { NativeBridge.orderHistory("[{\"orderId\":\"order-1\"}]"); return null; });
        call("updateOrderState({\"orderId\":\"order-2\"})", () -> { NativeBridge.updateOrderState("{\"orderId\":\"order-2\"}"); return null; });
        call("clearPurchaseCache()", () -> { NativeBridge.clearPurchaseCache(); return null; });
        call("openAppInPlay(\"\")", () -> { NativeBridge.openAppInPlay(""); return null; });

        // the receipt, order-1 and order-2 go to the server off the main thread: wait up to 10 s for all three
        for (int i = 0; i < 200 && server.requests.size() < 3; i++) {
            // Each round sleeps 50 ms of real time; 200 rounds cap the wait at 10 s, and the loop
            // stops early once three requests have arrived.
            Thread.sleep(50);
            // Network replies are posted to the main looper, so it must be run while waiting or
            // their callbacks never fire.
            idle();
        }
        say("");
        say("The engine's JS received:");
        for (String script : Cocos2dxJavascriptJavaBridge.evaluated) {
            say("  eval " + script);
        }
        for (Object[] callback : ExportJavaFunction.callbacks) {
            say("  callback " + Arrays.toString(callback));
        }
        say("Umeng received:");
        for (MobclickAgent.Event event : MobclickAgent.events) {
            say("  id=" + event.id + " label=" + event.label + " map=" + event.map + " value=" + event.value);
        }
        say("The server stand-in received:");
        for (String request : server.requests) {
            say("  " + request);
        }
        // The content view's first child is the FrameLayout that GameActivity passed to
        // setContentView; the launch mask and the ads add their views to it.
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        say("The game's container holds:");
        for (int i = 0; i < container.getChildCount(); i++) {
            say("  " + container.getChildAt(i).getClass().getSimpleName());
        }
        // Stops the server only after everything is printed, since requests may still arrive
        // during the wait above.
        server.stop();
    }

    /**
     * Runs the bridge call on the test thread, then idles the looper so that posted work shows up
     * before the line is printed.
     */
    private static void call(String what, Callable<Object> call) throws Exception {
        Object result = call.call();
        idle();
        say("NativeBridge." + what + (result == null ? "" : " -> " + result));
    }

    private static void idle() {
        // idleFor advances the paused main looper's clock by 50 ms and runs every task that falls
        // due within that time, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void say(String line) {
        // Writes to standard out, which stays visible because only System.err was redirected.
        System.out.println(line);
    }
}

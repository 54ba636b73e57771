/*
 * Robolectric tests, built on GameTestBase, of the NativeBridge calls the game makes for device
 * state, vibration, store pages and session config. The code asks for system services under the
 * SERVICE name, so each test first registers the real manager under that name. Results are read
 * through return values, through the LayaAir callbacks checked by assertCallback, through the
 * vibrator and activity shadows, and through the scripts sent to the game's JS.
 */
package com.android.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Vibrator;

import app.adlistener.NativeBridge;
import app.api.ApiResponse;
import app.config2.SessionStore;
import app.config2.TrackingState;
import app.lifecycle.LifecycleTracker;
import app.response.BundleResponse;
import app.response.ConfigApi;
import app.utils.VibrationHelper;
import util.StringDecoder;

import com.android.billingclient.api.d_2;
import com.android.billingclient.api.q_2;
import com.appsflyer.o_2;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowVibrator;

public class DeviceAndConfigTest extends GameTestBase {

    /** The name the code asks Android for its system services by: hidden. */
    private static final String SERVICE = StringDecoder.decode(new byte[]{}, "");

    @Test
    public void deviceAndLocaleQueriesReadTheDeviceTheLocaleTheSessionAndTheClock() throws Exception {
        // The locale qualifiers are set before start so the game starts under French, Canada.
        RuntimeEnvironment.setQualifiers("fr-rCA");
        start();
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers the connectivity manager under the name the code looks services up by.
        shadowOf(application).setSystemService(SERVICE, cm);
        assertTrue(NativeBridge.isNetworkAvailable());
        // With no active network the callback form of the check reports false.
        shadowOf(cm).setActiveNetworkInfo(null);
        Object cb = new Object();
        NativeBridge.callbackIsNetworkAvailable(cb);
        assertCallback(cb, false);

        assertTrue(NativeBridge.countryLanguageCode().startsWith("fr"));
        assertEquals("CA", NativeBridge.countryCode());
        // No session has been saved yet, so the IP country is empty; it is read from the session
        // SessionStore holds.
        assertEquals("", NativeBridge.ipCountryCode());
        ApiResponse.SessionData session = new ApiResponse.SessionData();
        session.ipCountry = "BR";
        SessionStore.getInstance().saveSession(session);
        NativeBridge.callbackIpCountryCode(cb);
        assertCallback(cb, "BR");

        // The result must fall between two local clock readings taken around the call.
        long before = System.currentTimeMillis();
        long time = NativeBridge.serverTimeMillisLong();
        assertTrue(before <= time && time <= System.currentTimeMillis());
    }

    @Test
    public void vibrationReachesTheVibratorAndBadPatternJsonIsCaught() throws Exception {
        Vibrator vibrator = (Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE);
        // Registers the vibrator under the lookup name; the static vibrator field is then cleared
        // so VibrationHelper does not keep an instance from an earlier test.
        shadowOf(application).setSystemService(SERVICE, vibrator);
        set(VibrationHelper.class, null, "vibrator", null);
        ShadowVibrator shadow = shadowOf(vibrator);
        start();
        NativeBridge.vibrateOneShot(120, 80);
        // Vibration is carried out on the main looper, so the looper must run before the shadow
        // shows it.
        idle();
        assertTrue(shadow.isVibrating());
        assertEquals(120, shadow.getMilliseconds());

        // The pattern field's name comes from StringDecoder, matching the name the code reads.
        String patternKey = StringDecoder.decode(new byte[]{21, 7, 22, 17, 7, 68, 11}, "");
        NativeBridge.vibrateWaveform(new JSONObject().put(patternKey, new JSONArray("[0,100,50,200]")).toString(), -1);
        // The malformed JSON must be swallowed without changing anything: the pattern from the
        // call before it is still the one checked next.
        NativeBridge.vibrateWaveform("{bad", 0);
        idle();
        assertArrayEquals(new long[]{0, 100, 50, 200}, shadow.getPattern());
        // A repeat of -1, passed straight through, means the waveform plays once.
        assertEquals(-1, shadow.getRepeat());
        NativeBridge.vibrateWaveform("{\"" + patternKey + "\":[10.0,20]}", -1);
        idle();
        // Decimal values in the array are read as longs, so 10.0 becomes 10.
        assertArrayEquals(new long[]{10, 20}, shadow.getPattern());
        NativeBridge.vibrateCancel();
        idle();
        assertFalse(shadow.isVibrating());
    }

    @Test
    public void openInStoreStartsTheMarketIntentWhenTheConnectionPolicyAllows() {
        start();
        // Here the manager is registered on the game activity's base context rather than on the
        // application.
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        ((ShadowContextImpl) Shadow.extract(game.getBaseContext())).setSystemService(SERVICE, cm);
        // An empty package opens this app's own store page, started in a new task.
        NativeBridge.openAppInPlay("");
        idle();
        Intent own = shadowOf(game).getNextStartedActivity();
        assertTrue(own.getDataString().endsWith(game.getPackageName()));
        assertTrue((own.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        NativeBridge.openAppInPlay("com.other.app");
        idle();
        // the other app's page carries this app's package (less its first 4 characters) as campaign
        String other = shadowOf(game).getNextStartedActivity().getDataString();
        assertTrue(other.contains("com.other.app") && other.endsWith("android_game"));

        // With no active network the connection policy forbids the launch, so no activity is
        // started.
        shadowOf(cm).setActiveNetworkInfo(null);
        NativeBridge.openAppInPlay("com.other.app");
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void aSessionReplyUpdatesConfigSessionAndFlagWhichTheGettersReadBack() {
        // The store's details for "pack" are registered before start so the billing query can find
        // its price.
        d_2.addSkuDetailsForTest(new q_2("pack", "inapp", "$2", "Pack", 2000000, "USD"));
        start();
        init();
        ApiResponse.SessionData session = new ApiResponse.SessionData();
        session.status = new ApiResponse.Status();
        session.status.deviceKey = "device-7";
        session.token = "token-7";
        session.bundle = bundle();
        session.bundle.version = "3";
        session.bundle.metric.metricWeight = 2.5f;
        session.bundle.attributes = Collections.singletonMap("exp_color",
                Collections.singletonMap(StringDecoder.c(new byte[]{}, ""), "blue"));
        session.bundle.entries = new BundleResponse.NamedEntryLists();
        BundleResponse.NamedEntry pack = new BundleResponse.NamedEntry();
        pack.value = "pack";
        // The product ids to query are taken from the entries' removed list, so "pack" appears
        // among the queried products.
        session.bundle.entries.removed = Collections.singletonList(pack);
        ConfigApi.ConfigBundle flag = new ConfigApi().new ConfigBundle();
        flag.enabled = true;
        ConfigApi.ConfigItem vip = new ConfigApi().new ConfigItem();
        vip.id = "vip";
        flag.items = Collections.singletonList(vip);

        int before = js.size();
        // The session is saved first and then handed to RemoteConfig, so both SessionStore and the
        // config carry it.
        SessionStore.getInstance().saveSession(session);
        sessionReply(session);
        // The flag bundle goes to TrackingState: its enabled value is what getFlagSetting reads
        // and its items are what the JS receives.
        TrackingState.getInstance().updateState(flag, null);
        idle();
        LifecycleTracker tracker = LifecycleTracker.getInstance();
        assertTrue(tracker.getFlagSetting());
        assertEquals("token-7", tracker.getTextSetting());
        // The bundle's metricWeight is what the ratio setting reads back.
        assertEquals(2.5f, tracker.getRatioSetting(), 0f);
        assertEquals("device-7", SessionStore.getInstance().getDeviceKey());
        // The attribute's value is taken out of its inner map and handed to the tracking client
        // under the attribute's name.
        assertEquals("blue", o_2.attributes.get("exp_color"));
        // to the game's JS: the flag, the configured items (CONFIG_UPDATED), the queried products (CONFIG_READY)
        String sent = String.join("\n", js.subList(before, js.size()));
        assertScript(sent, "true", "\"vip\"", "\"pack\"", "\"$2\"");
    }
}

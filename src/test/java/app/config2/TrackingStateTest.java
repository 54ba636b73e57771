/*
 * Tests when TrackingState.isEnabled reports true. The test resets the singleton's status and
 * lastEnabled fields, then passes a server config through updateState. It sets RemoteConfig's
 * private AB config through onResponse and clears it by reflection. An EventBus subscriber
 * collects the CONFIG_UPDATED events. After each test, reflection nulls the static prefs field of
 * two AppUtils classes, so preferences cached by one test never reach the next.
 */
package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.AppContextHolder;
import app.api.ApiResponse;
import app.events.EventBus;
import app.events.FallbackEvent;
import app.response.BundleResponse;
import app.response.ConfigApi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingStateTest {

    // The hidden keys are all "", so values of other types meet under one key in the cached prefs: leave none behind
    @After
    public void forgetCachedPrefs() throws Exception {
        for (Class<?> type : new Class<?>[]{app.utils.AppUtils.class, app.billing.AppUtils.class}) {
            Field field = type.getDeclaredField("prefs");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Writes RemoteConfig's private config field directly, so a test can remove the AB config
     * without any reply; null stands for no AB config.
     */
    private static void setAbConfig(BundleResponse.BundleData bundle) throws Exception {
        Field field = RemoteConfig.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(RemoteConfig.getInstance(), bundle);
    }

    @Test
    public void enabledFollowsTheServerConfigElseTheCachedFlagWhenAnAbConfigExists() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        TrackingState state = TrackingState.getInstance();
        // The instance from getInstance keeps its fields between tests, so they are reset before
        // the first assertion.
        state.status = null;
        state.lastEnabled = false;
        setAbConfig(null);
        List<FallbackEvent> updates = new ArrayList<>();
        EventBus.getInstance().subscribe((event, param) -> updates.add(event), FallbackEvent.CONFIG_UPDATED);

        assertFalse(state.isEnabled());

        ConfigApi.ConfigBundle config = new ConfigApi().new ConfigBundle();
        config.enabled = true;
        // Passing the server config makes isEnabled true, and the subscriber must see exactly one
        // CONFIG_UPDATED event.
        state.updateState(config, null);
        assertTrue(state.isEnabled());
        assertEquals(1, updates.size());

        // no server config any more: with an AB config the flag the update cached counts
        state.status = null;
        state.lastEnabled = false;
        BundleResponse.BundleData bundle = new BundleResponse().new BundleData();
        bundle.version = "1";
        ApiResponse<ApiResponse.SessionData> reply = new ApiResponse<>();
        reply.data = new ApiResponse.SessionData();
        reply.data.bundle = bundle;
        // Sets the AB config the way a session reply would, through onResponse, instead of writing
        // the field.
        RemoteConfig.getInstance().onResponse(reply);
        assertTrue(state.isEnabled());
        // without it, the last value read
        setAbConfig(null);
        assertFalse(state.isEnabled());
    }
}

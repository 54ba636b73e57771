/*
 * Robolectric tests of Cocos2dxJsBridge and CocosJsBridge. Each bridge sends a script to its own
 * engine only when the LifecycleTracker singleton is enabled and its current activity is of that
 * engine's type; otherwise the call returns false. Each test counts the scripts in its engine's
 * evaluated list from the size it had at the start. Each test runs the main looper before
 * counting, because an accepted script reaches the list only after that.
 */
package bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.lifecycle.LifecycleTracker;

import com.appsflyer.n_2;
import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineBridgesTest {

    /**
     * The tracker is a process-wide singleton, so reset puts enabled and activity back after each
     * test to keep the tests independent.
     */
    private final LifecycleTracker tracker = LifecycleTracker.getInstance();

    @After
    public void reset() {
        tracker.enabled = false;
        tracker.activity = null;
    }

    /**
     * Drives the activity through create, start and resume so the tracker holds a live instance.
     */
    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    @Test
    public void cocos2dxBridgeEvaluatesOnlyWhenEnabledOnItsOwnEngine() {
        Cocos2dxJsBridge bridge = new Cocos2dxJsBridge();
        List<String> scripts = Cocos2dxJavascriptJavaBridge.evaluated;
        int before = scripts.size();

        tracker.activity = start(Cocos2dxActivity.class);
        // The tracker is disabled, so the call is refused even on the matching engine.
        assertFalse(bridge.evaluate("onAdLoaded", "p1"));
        tracker.enabled = true;
        tracker.activity = start(CocosActivity.class);
        // The tracker is now enabled but its activity belongs to the other engine, so the call is
        // refused again and nothing is evaluated.
        assertFalse(bridge.evaluate("onAdLoaded", "p1"));
        assertEquals(before, scripts.size());

        tracker.activity = start(Cocos2dxActivity.class);
        // true means the call was accepted; the script is added to the list only once the main
        // looper has run.
        assertTrue(bridge.evaluate("onAdLoaded", "p1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, scripts.size());
        assertTrue(scripts.get(before).contains("onAdLoaded") && scripts.get(before).contains("p1"));
    }

    @Test
    public void cocosBridgeSendsBridgeBaseCallbacksOnlyWhenEnabledOnItsOwnEngine() {
        CocosJsBridge bridge = new CocosJsBridge();
        List<String> scripts = CocosJavascriptJavaBridge.evaluated;
        // A single record whose id and expireTime must appear in the sent script as the JSON
        // object checked at the end.
        n_2 record = new n_2();
        record.id = "vip";
        record.expireTime = 5000L;
        List<n_2> records = Collections.singletonList(record);
        int before = scripts.size();

        tracker.activity = start(CocosActivity.class);
        assertFalse(bridge.sendRecords(records));
        tracker.enabled = true;
        tracker.activity = start(Cocos2dxActivity.class);
        assertFalse(bridge.sendRecords(records));
        // The looper is run before counting so that a refused call cannot hide a posted script.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, scripts.size());

        tracker.activity = start(CocosActivity.class);
        assertTrue(bridge.sendRecords(records));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, scripts.size());
        String script = scripts.get(before);
        assertTrue(script.contains("sendRecords") && script.contains("{\"id\":\"vip\",\"expireTime\":5000}"));
    }
}

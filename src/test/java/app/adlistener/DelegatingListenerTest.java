/*
 * Checks that DelegatingListener holds bridge calls until dispatchPending, then replays them in
 * call order and forwards later calls at once. RecordingBridge logs each evaluate call as
 * name(params) and reports success.
 */
package app.adlistener;

import static org.junit.Assert.assertEquals;

import com.appsflyer.b_2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelegatingListenerTest {

    static class RecordingBridge extends BridgeBase {
        final List<String> calls = new ArrayList<>();

        @Override
        protected boolean evaluate(String callBackFunction, String params) {
            calls.add(callBackFunction + "(" + params + ")");
            return true;
        }
    }

    @Test
    public void callsWaitForDispatchPendingInOrderThenGoStraightOn() throws Exception {
        Field field = DelegatingListener.class.getDeclaredField("instance");
        field.setAccessible(true);
        // The singleton is cleared by reflection, so no pending calls from earlier tests are left
        // over.
        field.set(null, null);
        DelegatingListener listener = DelegatingListener.getInstance();
        RecordingBridge bridge = new RecordingBridge();
        listener.setBridge(bridge);

        listener.onAdLoaded("p1");
        listener.setDebugFlag(true);
        listener.onAdFailedToLoad("p2");
        // Nothing reaches the bridge yet, even though the bridge is already set.
        assertEquals(Collections.emptyList(), bridge.calls);

        listener.dispatchPending();
        assertEquals(Arrays.asList("onAdLoaded(p1)", "setDebug(true)", "onAdFailed(p2)"), bridge.calls);

        b_2 order = new b_2();
        order.id = "gems";
        order.orderId = "o-1";
        listener.onEventList(Collections.singletonList(order));
        // After dispatching, calls go straight through; the b_2 list arrives as a JSON array of
        // its fields, as the fourth call.
        assertEquals("sendProducts([{\"id\":\"gems\",\"orderId\":\"o-1\"}])", bridge.calls.get(3));
    }
}

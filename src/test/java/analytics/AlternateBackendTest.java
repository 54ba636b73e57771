/*
 * Checks that an AlternateBackend holds events enqueued while it is disabled, then releases them
 * into its queue in arrival order once it is enabled again.
 */
package analytics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import json.Event;
import json.StringEvent;

@RunWith(RobolectricTestRunner.class)
public class AlternateBackendTest {

    @Test
    public void whileDisabledEventsAreHeldThenQueuedInOrder() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        AlternateBackend backend = new AlternateBackend();
        Event a = new StringEvent("a", "1");
        Event b = new StringEvent("b", "2");
        Event c = new StringEvent("c", "3");
        backend.enqueue("k", a, false);
        backend.setEnabled(false);
        backend.enqueue("k", b, true);
        backend.enqueue("k", c, false);
        // While disabled, only the event enqueued before the switch is in the queue.
        assertEquals(Arrays.asList(a), QueuedEvents.queued(backend));

        backend.setEnabled(true);
        // A second enable must not release the held events again; the queue still has exactly
        // three entries.
        backend.setEnabled(true);
        assertEquals(Arrays.asList(a, b, c), QueuedEvents.queued(backend));
    }
}

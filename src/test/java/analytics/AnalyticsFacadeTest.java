/*
 * Starts AnalyticsFacade afresh before each test and checks which tracked events reach the
 * backend's queue. The count is taken before acting, so events queued during init do not affect
 * the assertions.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.appsflyer.o_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.CountEvent;
import json.Event;
import json.IdEvent;
import json.MapEvent;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsFacadeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // reset clears static state, so init builds a new backend instead of reusing one from an
        // earlier test.
        QueuedEvents.reset();
        AnalyticsFacade.init(app);
    }

    @Test
    public void eventsPassTheFilterAndReachTheBackendQueueAsJson() throws Exception {
        int before = QueuedEvents.events().size();
        Map<String, Object> params = new HashMap<>();
        params.put("coins", 5);

        AnalyticsFacade.countEvent("level_up", 3);
        AnalyticsFacade.trackMapEvent("shop_open", params);
        // An equal map in a new HashMap instance is expected to be dropped as a repeat, since only
        // contents are compared.
        AnalyticsFacade.trackMapEvent("shop_open", new HashMap<>(params));
        AnalyticsFacade.trackIdEvent("stage_clear", "s1");
        AnalyticsFacade.trackIdEvent("stage_clear", "s1");
        // An empty name is expected to be dropped, so only three of the six calls queue: the
        // count, the first map and the first id.
        AnalyticsFacade.countEvent("", 1);

        List<Event> queued = QueuedEvents.events();
        assertEquals(before + 3, queued.size());
        assertEquals(new CountEvent("level_up", 3).toJson().toString(), queued.get(before).toJson().toString());
        assertEquals(new MapEvent("shop_open", params).toJson().toString(), queued.get(before + 1).toJson().toString());
        assertTrue(queued.get(before + 1).toJson().toString().contains("{\"coins\":5}"));
        assertEquals(new IdEvent("stage_clear", "s1").toJson().toString(), queued.get(before + 2).toJson().toString());
        // Besides the queue, the count event's name must also show up in o_2.events.
        assertTrue(o_2.events.contains("level_up"));
    }
}

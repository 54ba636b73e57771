package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.appsflyer.o_2;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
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
    private long startedAt;

    @Before
    public void start() throws Exception {
        QueuedEvents.reset();
        AnalyticsFacade.init(app);
        startedAt = SystemClock.elapsedRealtime();
    }

    @Test
    public void eventsPassTheFilterAndReachTheBackendQueueAsJson() throws Exception {
        int before = QueuedEvents.events().size();
        Map<String, Object> params = new HashMap<>();
        params.put("coins", 5);

        AnalyticsFacade.countEvent("level_up", 3);
        AnalyticsFacade.trackMapEvent("shop_open", params);
        AnalyticsFacade.trackMapEvent("shop_open", new HashMap<>(params));
        AnalyticsFacade.trackIdEvent("stage_clear", "s1");
        AnalyticsFacade.trackIdEvent("stage_clear", "s1");
        AnalyticsFacade.countEvent("", 1);

        List<Event> queued = QueuedEvents.events();
        assertEquals(before + 3, queued.size());
        assertEquals(new CountEvent("level_up", 3).toJson().toString(), queued.get(before).toJson().toString());
        assertEquals(new MapEvent("shop_open", params).toJson().toString(), queued.get(before + 1).toJson().toString());
        assertTrue(queued.get(before + 1).toJson().toString().contains("{\"coins\":5}"));
        assertEquals(new IdEvent("stage_clear", "s1").toJson().toString(), queued.get(before + 2).toJson().toString());
        assertTrue(o_2.events.contains("level_up"));
    }

    @Test
    public void loginStoresTheHostWithoutItsTrailingSlash() {
        AnalyticsFacade.onLoginSuccess("42", "https://game.test/");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storedValues().contains("https://game.test"));
    }

    @Test
    public void leavingAnActivityReportsTheIntervalAndTheSessionLength() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        int before = MobclickAgent.events.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.pause().stop();
        List<MobclickAgent.Event> sent = MobclickAgent.events.subList(before, MobclickAgent.events.size());
        int sinceStart = (int) (SystemClock.elapsedRealtime() - startedAt);
        assertTrue(sinceStart >= 5000);
        assertEquals(3, sent.size());
        assertEquals(sinceStart, sent.get(0).value);
        assertEquals(sinceStart, sent.get(2).value);
    }

    /** Every value in the app's shared preferences files. */
    private List<Object> storedValues() {
        List<Object> values = new ArrayList<>();
        File dir = app.getSharedPreferencesPath("x").getParentFile();
        for (String file : dir.list()) {
            String name = file.substring(0, file.length() - ".xml".length());
            values.addAll(app.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().values());
        }
        return values;
    }
}

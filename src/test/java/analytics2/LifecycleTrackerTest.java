/*
 * Drives one activity through resume, about 35 seconds of main-looper idling, pause and stop, then
 * start and resume, recording every LifecycleListener callback in order. The expected list
 * requires several things in order. A session starts, and one interval report comes within the
 * first 31 seconds. Pause and stop then give a page report with the exact shown time, another
 * interval, hidden and end. The return starts a new session. It also checks that the restart does
 * not change the session id last reported.
 */
package analytics2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import analytics.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTrackerTest {

    private final List<String> calls = new ArrayList<>();
    private String sessionId;

    @Test
    public void sessionsFollowStartedActivitiesAndPausesReportThePage() throws Exception {
        // isInit is static, so it is cleared by reflection to let init run even when another test
        // already started a tracker.
        Field isInit = LifecycleTracker.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(null, false);
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        new LifecycleTracker().init(app, new Recorder());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start().resume();
        // Under the test clock, time moves only with idleFor, so shownFor comes out as 31 + 4 = 35
        // seconds, 35000 ms.
        long resumedAt = SystemClock.elapsedRealtime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // A marker that splits callbacks fired during the 31-second idle from later ones; exactly
        // one interval must come before it.
        calls.add("|");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        long shownFor = SystemClock.elapsedRealtime() - resumedAt;
        controller.pause().stop();
        String firstSession = sessionId;
        controller.start().resume();

        String page = Activity.class.getName();
        assertEquals(Arrays.asList("start", "interval", "|", "page " + page + " " + shownFor, "interval", "hidden",
                "end", "start"), calls);
        assertEquals(firstSession, sessionId);
    }

    /**
     * Records each callback as a short string; page and end reports also keep the session id they
     * were given.
     */
    private class Recorder implements LifecycleListener {
        @Override
        public void onSessionStart() {
            calls.add("start");
        }

        @Override
        public void onPageHidden() {
            calls.add("hidden");
        }

        @Override
        public void reportInterval(String sessionId, long sessionRef, long lastReportTime, long intervalMillis) {
            calls.add("interval");
        }

        @Override
        public void reportSessionEnd(String id, long sessionRef, long durationMillis) {
            calls.add("end");
            sessionId = id;
        }

        @Override
        public void reportPageView(String id, long sessionRef, String page, long startMillis, long durationMillis) {
            calls.add("page " + page + " " + durationMillis);
            sessionId = id;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }
    }
}

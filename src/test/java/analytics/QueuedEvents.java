package analytics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import json.Event;

/** Test helper: starts AnalyticsFacade afresh and reads the events its backend has queued. */
public final class QueuedEvents {

    private QueuedEvents() {
    }

    /** Forgets the backend, the lifecycle tracker's start and the cached preferences (all static), so that init runs again. */
    public static void reset() throws Exception {
        // These names must match the private static fields; renaming one makes the lookup throw
        // NoSuchFieldException.
        field(app.billing.AppUtils.class, "prefs").set(null, null);
        field(AnalyticsFacade.class, "backend").set(null, null);
        field(analytics2.LifecycleTracker.class, "isInit").set(null, false);
    }

    /** The events waiting in the started backend's EventQueue, oldest first. */
    public static List<Event> events() throws Exception {
        // A null backend (init not run) makes the field read throw.
        return queued((AlternateBackend) field(AnalyticsFacade.class, "backend").get(null));
    }

    /** The events waiting in this backend's EventQueue, oldest first. */
    @SuppressWarnings("unchecked")
    static List<Event> queued(AlternateBackend backend) throws Exception {
        Object queue = field(AlternateBackend.class, "queue").get(backend);
        // The private list is read by reflection; the cast is unchecked.
        List<ReportMessage> pending = (List<ReportMessage>) field(EventQueue.class, "pendingEvents").get(queue);
        List<Event> events = new ArrayList<>();
        // Copied while holding the list's monitor; this excludes only code that locks the same
        // list.
        synchronized (pending) {
            for (ReportMessage message : pending) {
                events.add(message.getEvent());
            }
        }
        return events;
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

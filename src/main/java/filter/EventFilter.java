package filter;

import java.util.Map;
import java.util.TreeMap;

import app.config.AppContext;

/**
 * Lets each event name through once per id, or once per set of params; the keys already let
 * through are kept in {@link AppContext#getTrackedKeys()}.
 */
public class EventFilter {

    private static final EventFilter INSTANCE = new EventFilter();

    public static EventFilter instance() {
        return INSTANCE;
    }

    private EventFilter() {
    }

    public boolean allowId(String eventName, String id) {
        return firstTime(eventName, id);
    }

    public boolean allowMap(String eventName, Map<String, Object> params) {
        // Copied into a TreeMap so params are listed sorted by name; equal params in another order
        // count as a repeat.
        return firstTime(eventName, params == null ? null : new TreeMap<>(params));
    }

    private synchronized boolean firstTime(String eventName, Object detail) {
        // add returns false for a key already seen; a null detail becomes the text null.
        return AppContext.getTrackedKeys().add(eventName + '\n' + detail);
    }
}

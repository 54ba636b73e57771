/*
 * Checks EventFilter's one-shot gate: a name with an id, or a name with a map of params, passes
 * the first time and is refused after that, and each pass adds a key to AppContext's tracked keys.
 */
package filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.config.AppContext;

public class EventFilterTest {

    /**
     * The filter comes from instance() rather than being built per test, so these tests use names
     * of their own and count tracked keys relative to the count at the start.
     */
    private final EventFilter filter = EventFilter.instance();

    @Test
    public void eachNameAndIdPassesOnce() {
        int kept = AppContext.getTrackedKeys().size();
        assertTrue(filter.allowId("filter_id", "a"));
        assertFalse(filter.allowId("filter_id", "a"));
        assertTrue(filter.allowId("filter_id", "b"));
        assertTrue(filter.allowId("filter_id_2", "a"));
        // Three of the four calls passed (a and b under filter_id, a under filter_id_2), and each
        // added one tracked key.
        assertEquals(kept + 3, AppContext.getTrackedKeys().size());
    }

    @Test
    public void eachNameAndSetOfParamsPassesOnceWhateverTheOrder() {
        Map<String, Object> first = new LinkedHashMap<>();
        first.put("x", 1);
        first.put("y", "z");
        Map<String, Object> reordered = new LinkedHashMap<>();
        reordered.put("y", "z");
        reordered.put("x", 1);
        Map<String, Object> other = new HashMap<>(first);
        other.put("x", 2);

        assertTrue(filter.allowMap("filter_map", first));
        assertFalse(filter.allowMap("filter_map", reordered));
        assertTrue(filter.allowMap("filter_map", other));
        assertTrue(filter.allowMap("filter_map", null));
        assertFalse(filter.allowMap("filter_map", null));
    }
}

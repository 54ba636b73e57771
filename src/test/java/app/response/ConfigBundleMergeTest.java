/*
 * Tests ConfigApi.ConfigBundle.merge. The items, maxCount, ratio and delay of a bundle are
 * replaced by another bundle's values when that bundle sets them. Its enabled flag can turn on
 * from a merge but not off, and a non-null stored config stops it from turning on.
 */
package app.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class ConfigBundleMergeTest {

    private final ConfigApi api = new ConfigApi();

    private ConfigApi.ConfigBundle bundle(boolean enabled) {
        ConfigApi.ConfigBundle bundle = api.new ConfigBundle();
        bundle.enabled = enabled;
        return bundle;
    }

    @Test
    public void takesOverOnlyTheValuesTheOtherSets() {
        ConfigApi.ConfigBundle current = bundle(false);
        List<ConfigApi.ConfigItem> items = Collections.singletonList(api.new ConfigItem());
        current.items = items;
        current.maxCount = 3;
        current.ratio = 0.5f;
        current.delay = 2f;

        // A fresh bundle's defaults leave all four values untouched, and the assertions check that
        // the same list object is kept.
        current.merge(bundle(false), null);
        assertSame(items, current.items);
        assertEquals(3, current.maxCount);
        assertEquals(0.5f, current.ratio, 0f);
        assertEquals(2f, current.delay, 0f);

        ConfigApi.ConfigBundle other = bundle(false);
        other.items = Collections.emptyList();
        other.maxCount = 7;
        other.ratio = 0.25f;
        // Zero is taken over here like any other set value: delay goes from 2 to 0.
        other.delay = 0f;
        current.merge(other, null);
        // The other bundle's list object itself is taken, even though it is empty.
        assertSame(other.items, current.items);
        assertEquals(7, current.maxCount);
        assertEquals(0.25f, current.ratio, 0f);
        assertEquals(0f, current.delay, 0f);
    }

    @Test
    public void enabledTurnsOnButNotOffWithoutAStoredConfig() {
        ConfigApi.ConfigBundle current = bundle(false);
        current.merge(bundle(true), null);
        assertTrue(current.enabled);
        // A false flag from the other bundle leaves enabled on.
        current.merge(bundle(false), null);
        assertTrue(current.enabled);
        // a stored config without the flag leaves it as it is
        ConfigApi.ConfigBundle off = bundle(false);
        off.merge(bundle(true), new JSONObject());
        assertFalse(off.enabled);
    }
}

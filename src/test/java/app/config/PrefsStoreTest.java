/*
 * Checks that PrefsStore's typed put and get methods round-trip values through the application
 * context, with a missing key giving the caller's default. It also checks that a null context
 * stores nothing and gives back the default.
 */
package app.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void valuesRoundTripAndMissingKeysGiveTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsStore.putInt(context, "int", 7);
        PrefsStore.putFloat(context, "float", 1.5f);
        // 1L << 40 is 1099511627776, beyond the int range, so it shows that a long keeps its full
        // width.
        PrefsStore.putLong(context, "long", 1L << 40);
        PrefsStore.putString(context, "string", "s");
        PrefsStore.putBoolean(context, "bool", true);
        assertEquals(7, PrefsStore.getInt(context, "int", 0));
        assertEquals(1.5f, PrefsStore.getFloat(context, "float", 0f), 0f);
        assertEquals(1L << 40, PrefsStore.getLong(context, "long", 0L));
        assertEquals("s", PrefsStore.getString(context, "string", null));
        assertEquals(true, PrefsStore.getBoolean(context, "bool", false));
        assertEquals("none", PrefsStore.getString(context, "missing", "none"));
    }

    @Test
    public void noContextStoresNothingAndGivesTheDefault() {
        // A put with a null context throws nothing and stores nothing, so the read through a real
        // context below still finds no key and returns -1.
        PrefsStore.putInt(null, "absent", 3);
        assertEquals(-1, PrefsStore.getInt(null, "absent", -1));
        assertEquals(-1, PrefsStore.getInt(RuntimeEnvironment.getApplication(), "absent", -1));
    }
}

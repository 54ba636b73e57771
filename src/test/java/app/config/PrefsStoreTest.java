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
        PrefsStore.putInt4(context, "int", 7);
        PrefsStore.putFloat4(context, "float", 1.5f);
        PrefsStore.putLong4(context, "long", 1L << 40);
        PrefsStore.putString4(context, "string", "s");
        PrefsStore.putBoolean4(context, "bool", true);
        assertEquals(7, PrefsStore.getInt5(context, "int", 0));
        assertEquals(1.5f, PrefsStore.getFloat5(context, "float", 0f), 0f);
        assertEquals(1L << 40, PrefsStore.getLong5(context, "long", 0L));
        assertEquals("s", PrefsStore.getString5(context, "string", null));
        assertEquals(true, PrefsStore.getBoolean5(context, "bool", false));
        assertEquals("none", PrefsStore.getString5(context, "missing", "none"));
    }

    @Test
    public void noContextStoresNothingAndGivesTheDefault() {
        PrefsStore.putInt4(null, "absent", 3);
        assertEquals(-1, PrefsStore.getInt5(null, "absent", -1));
        assertEquals(-1, PrefsStore.getInt5(RuntimeEnvironment.getApplication(), "absent", -1));
    }
}

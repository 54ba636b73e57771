/*
 * A plain JUnit test of the JsonFields getters, each of which reads a typed field from a
 * JSONObject or falls back to the given default.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JsonFieldsTest {

    @Test
    public void presentFieldsAreReadAndMissingOrMistypedGiveTheDefault() throws Exception {
        // org.json accepts the single quotes here; "big" is 2^40, past the int range, so it can
        // only be read as a long.
        JSONObject o = new JSONObject("{'n':5,'big':1099511627776,'d':2.5,'b':true,'s':'x','a':[1],'o':{'k':1}}");
        assertEquals(5, JsonFields.getInt(o, "n", 0));
        assertEquals(1L << 40, JsonFields.getLong(o, "big", 0));
        assertEquals(2.5, JsonFields.getDouble(o, "d", 0), 0);
        assertEquals(true, JsonFields.getBoolean(o, "b", false));
        assertEquals("x", JsonFields.getString(o, "s", null));
        assertEquals(1, JsonFields.getJSONArray(o, "a", null).length());
        assertEquals(1, JsonFields.getJSONObject(o, "o", null).getInt("k"));

        assertEquals(-1, JsonFields.getInt(o, "missing", -1));
        JSONArray fallback = new JSONArray();
        // A field of the wrong type hands back the very default object passed in, which assertSame
        // checks.
        assertSame(fallback, JsonFields.getJSONArray(o, "s", fallback));
        assertEquals(-1, JsonFields.getInt(o, "s", -1));
    }
}

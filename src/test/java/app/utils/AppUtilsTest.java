/*
 * Robolectric tests that call the static AppUtils helpers directly against the test application's
 * context and check what they return. They cover prefs and files written and read back, values
 * sealed for one owner, JSON turned into a string map, text compressed and restored, and the two
 * fixed ends of sampling. The tests share only the application's storage.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void encryptedPrefsAndFilesRoundTrip() {
        AppUtils.setString(ctx, "token", "s3cret ü");
        assertEquals("s3cret ü", AppUtils.getString(ctx, "token", ""));
        // A key that was never stored gives back whatever default the caller passes, empty or not.
        assertEquals("", AppUtils.getString(ctx, "missing", ""));
        assertEquals("fallback", AppUtils.getString(ctx, "missing", "fallback"));

        AppUtils.writeFile(ctx, "f.txt", "line one", true);
        // With the flag true the stored form differs from the text, so a plain read does not
        // return it; only a read with the flag set restores it.
        assertNotEquals("line one", AppUtils.readFile(ctx, "f.txt", false));
        assertEquals("line one", AppUtils.readFile(ctx, "f.txt", true));
        AppUtils.writeFile(ctx, "plain.txt", "as is", false);
        assertEquals("as is", AppUtils.readFile(ctx, "plain.txt", false));
        // A file that was never written reads as null rather than as an empty string.
        assertNull(AppUtils.readFile(ctx, "absent.txt", false));

        // a value sealed for one owner does not open for another, nor does text that was never sealed
        assertEquals("", AppUtils.decrypt(ctx, AppUtils.encrypt(ctx, "v", "a"), "b"));
        assertEquals("", AppUtils.decrypt(ctx, "not sealed", "a"));
    }

    @Test
    public void jsonToMapGivesStringsAndNullOnBadInput() {
        // Values that are not strings come back as their JSON text: the number 5 as "5", the
        // nested object in compact form.
        Map<String, String> map = AppUtils.jsonToMap("{\"a\":\"x\",\"n\":5,\"o\":{\"k\":1}}");
        assertEquals("x", map.get("a"));
        assertEquals("5", map.get("n"));
        assertEquals("{\"k\":1}", map.get("o"));
        // Malformed and empty input both give null rather than an empty map.
        assertNull(AppUtils.jsonToMap("{bad"));
        assertNull(AppUtils.jsonToMap(""));
    }

    @Test
    public void compressedTextComesBack() {
        String text = "ünïcode text, ünïcode text, ünïcode text";
        String packed = AppUtils.compressString(text);
        assertNotEquals(text, packed);
        assertEquals(text, AppUtils.decompressString(packed));
        // Input that cannot be decoded gives null instead of throwing.
        assertNull(AppUtils.decompressString("not base64 !"));
    }

    @Test
    public void isSampledAtTheBounds() {
        assertTrue(AppUtils.isSampled(100.0));
        assertFalse(AppUtils.isSampled(0.0));
    }
}

/*
 * Robolectric tests of DeviceInfo, AppInfo and ConnectionPolicy on the test application.
 * AppContextHolder is given the context before each test so that helpers taking no context can
 * reach it. The tests check how digests are hexed, the short id taken from a value written to
 * Settings.Secure, the empty signature hash of a debuggable build, and the network answers when no
 * manager is found.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

import analytics.AppContextHolder;
import util.StringDecoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppContextHolder.init(ctx);
    }

    @Test
    public void hashingAndShortIdComputeFromTheAndroidId() {
        // the digest's name is hidden, so no algorithm is found and the bytes themselves are hexed
        assertEquals("ab01", DeviceInfo.hashToHex(new byte[]{(byte) 0xab, 0x01}));

        // The settings key comes from StringDecoder, so the test writes under the same name the
        // code reads.
        String idKey = StringDecoder.decode(new byte[]{}, "");
        Settings.Secure.putString(ctx.getContentResolver(), idKey, "xyz");
        // Two different stored values, "xyz" and "xy0", both give the same one-character id.
        assertEquals("a", DeviceInfo.getShortId());
        Settings.Secure.putString(ctx.getContentResolver(), idKey, "xy0");
        assertEquals("a", DeviceInfo.getShortId());
    }

    @Test
    public void debugBuildHasNoSignatureHashAndAppInfoReadsThePackage() {
        // Setting the debuggable flag on the live ApplicationInfo is what makes the signature hash
        // come back empty.
        ctx.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals("", DeviceInfo.getSignatureHash());
        assertEquals(ctx.getPackageName(), AppInfo.getPackageName(ctx));
    }

    @Test
    public void networkTypeIsUnknownWithoutTheHiddenService() {
        // the connectivity service's name is hidden, so no manager is found
        assertEquals(-1, DeviceInfo.getNetworkType(ctx));
        // With no network type found, both the connected check and the connection policy answer
        // false.
        assertFalse(DeviceInfo.isNetworkConnected(ctx));
        assertFalse(ConnectionPolicy.isAllowed(ctx));
    }
}

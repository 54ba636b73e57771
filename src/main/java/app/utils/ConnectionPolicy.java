package app.utils;

import android.content.Context;

/**
 * Whether the app may go to the network now: when the device is connected.
 */
public class ConnectionPolicy {

    public static boolean isAllowed(Context context) {
        // No other rule: a connected device is always allowed.
        return DeviceInfo.isNetworkConnected(context);
    }
}

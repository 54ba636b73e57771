// Stand-in for the Adjust attribution SDK's client: no attribution server here, so no device id is ever assigned.
package com.adjust.sdk;

public final class Adjust {

    private Adjust() {
    }

    /** The id the attribution server gave this device; null until it answers, as here it never does. */
    public static String getAdid() {
        return null;
    }
}

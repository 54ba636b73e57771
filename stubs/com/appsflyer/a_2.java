// Stand-in for the attribution SDK's obfuscated switch class: the SDK is on.
package com.appsflyer;

public final class a_2 {

    private a_2() {
    }

    public static boolean iC() {
        return true;
    }
}

// Stand-in for an obfuscated HTTP library's header helper: hands on to okhttp3's seconds parsing.
package gz;

import okhttp3.internal.Util;

public final class i_2 {

    private i_2() {
    }

    /** Seconds in a header value, clamped to [0, Integer.MAX_VALUE]; defaultValue when not a number. */
    public static int parseSeconds(String value, int defaultValue) {
        return Util.toNonNegativeInt(value, defaultValue);
    }
}

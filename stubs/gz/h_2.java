// Stand-in for an obfuscated HTTP library's date parser: hands on to okhttp3's HTTP date parsing.
package gz;

import java.util.Date;

import okhttp3.internal.http.DatesKt;

public final class h_2 {

    private h_2() {
    }

    /** An HTTP date, or null when the text is not one. */
    public static Date parse(String value) {
        return DatesKt.toHttpDateOrNull(value);
    }
}

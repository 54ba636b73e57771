// Stand-in for an obfuscated HTTP library's internal access point: hands on to okhttp3's lenient header add.
package ip;

import ja.v_2;
import okhttp3.internal.Internal;

public final class d_2 {

    public static final d_2 cEw = new d_2();

    /** Adds a header without checking its name or value. */
    public void a(v_2.a_2 builder, String name, String value) {
        Internal.addHeaderLenient(builder.builder, name, value);
    }
}

// Stand-in for an obfuscated HTTP library's headers: wraps okhttp3.Headers.
package ja;

import okhttp3.Headers;

public final class v_2 {

    final Headers headers;

    public v_2(Headers headers) {
        this.headers = headers;
    }

    public int size() {
        return headers.size();
    }

    public String name(int index) {
        return headers.name(index);
    }

    public String value(int index) {
        return headers.value(index);
    }

    /** A builder that starts from these headers. */
    public a_2 aqy() {
        return new a_2(headers.newBuilder());
    }

    public static final class a_2 {

        public final Headers.Builder builder;

        a_2(Headers.Builder builder) {
            this.builder = builder;
        }

        public v_2 aqz() {
            return new v_2(builder.build());
        }
    }
}

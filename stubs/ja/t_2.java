// Stand-in for an obfuscated HTTP library's response: wraps okhttp3.Response.
package ja;

import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.internal.Internal;

public final class t_2 {

    final Response response;

    public t_2(Response response) {
        this.response = response;
    }

    public c_2 abX() {
        return new c_2(response.request());
    }

    public int code() {
        return response.code();
    }

    public Handshake cD() {
        return response.handshake();
    }

    public String header(String name) {
        return response.header(name);
    }

    public v_2 apK() {
        return new v_2(response.headers());
    }

    public w_2 apN() {
        return new w_2(response.cacheControl());
    }

    public long sentRequestAtMillis() {
        return response.sentRequestAtMillis();
    }

    public long receivedResponseAtMillis() {
        return response.receivedResponseAtMillis();
    }

    /** A builder that starts from this response. */
    public a_2 aqt() {
        return new a_2(response);
    }

    public static final class a_2 {

        private final Response.Builder builder;
        private final Headers.Builder headers;

        a_2(Response response) {
            this.builder = response.newBuilder();
            this.headers = response.headers().newBuilder();
        }

        /** Adds a header without checking its name or value. */
        public a_2 bt(String name, String value) {
            Internal.addHeaderLenient(headers, name, value);
            return this;
        }

        public t_2 aqx() {
            return new t_2(builder.headers(headers.build()).build());
        }
    }
}

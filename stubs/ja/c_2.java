// Stand-in for an obfuscated HTTP library's request: wraps okhttp3.Request.
package ja;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class c_2 {

    final Request request;

    public c_2(Request request) {
        this.request = request;
    }

    public HttpUrl apJ() {
        return request.url();
    }

    public v_2 apK() {
        return new v_2(request.headers());
    }

    public String header(String name) {
        return request.header(name);
    }

    public a_2 apM() {
        return new a_2(request.newBuilder());
    }

    public w_2 apN() {
        return new w_2(request.cacheControl());
    }

    public boolean isHttps() {
        return request.isHttps();
    }

    public static final class a_2 {

        private final Request.Builder builder;

        a_2(Request.Builder builder) {
            this.builder = builder;
        }

        public a_2 d(v_2 headers) {
            builder.headers(headers.headers);
            return this;
        }

        public c_2 apR() {
            return new c_2(builder.build());
        }
    }
}

/*
 * Tests CacheStrategy's choice between a stored response and the network. The helpers build a
 * request and a stored response timed ageSeconds before NOW, then pass both to
 * CacheStrategy.Factory. They classify the result by which of networkRequest and cacheResponse is
 * null. The cases cover freshness, no-store, request directives, status codes, and a missing or
 * https cache entry.
 */
package app.http.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;

public class CacheStrategyTest {
    /**
     * A fixed clock, so every response age is exact: each timestamp is counted back from this
     * value.
     */
    private static final long NOW = 1_700_000_000_000L;
    private static final String URL = "http://cache.test/a";

    private static Request request(String url, String cacheControl) {
        return new Request.Builder().url(url).header("Cache-Control", cacheControl).build();
    }

    private static Response response(Request request, int code, String cacheControl, int ageSeconds) {
        // Both timestamps lie ageSeconds before NOW, so a response made with 10 is 10 seconds old
        // when the strategy is computed.
        long at = NOW - ageSeconds * 1000L;
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("")
                .header("Cache-Control", cacheControl).sentRequestAtMillis(at).receivedResponseAtMillis(at).build();
    }

    private static CacheStrategy strategy(String requestCc, String responseCc, int ageSeconds) {
        Request request = request(URL, requestCc);
        return new CacheStrategy.Factory(NOW, request, response(request, 200, responseCc, ageSeconds)).get();
    }

    /**
     * Served from cache: no request goes out and the stored response is returned.
     */
    private static boolean usesCache(CacheStrategy s) {
        return s.networkRequest == null && s.cacheResponse != null;
    }

    /**
     * Network only: a request goes out and the stored response is dropped.
     */
    private static boolean usesNetwork(CacheStrategy s) {
        return s.networkRequest != null && s.cacheResponse == null;
    }

    @Test
    public void freshResponseIsUsedAndStaleGoesToNetwork() {
        CacheStrategy fresh = strategy("", "max-age=60", 10);
        assertTrue(usesCache(fresh));
        assertEquals(200, fresh.cacheResponse.code());

        // With max-age=60, an age of 10 seconds is fresh, while 120 seconds is 60 seconds past the
        // limit.
        assertTrue(usesNetwork(strategy("", "max-age=60", 120)));
    }

    @Test
    public void noStoreIsNeverCached() {
        assertTrue(usesNetwork(strategy("", "no-store, max-age=60", 0)));
        assertTrue(usesNetwork(strategy("no-store", "max-age=60", 0)));
        Request request = request(URL, "");
        assertFalse(CacheStrategy.isCacheable(response(request, 200, "no-store", 0), request));
    }

    @Test
    public void requestDirectivesBendFreshness() {
        assertTrue(usesNetwork(strategy("no-cache", "max-age=60", 0)));
        // min-fresh=120 wants 120 more fresh seconds, but only 50 are left (60 minus 10), so the
        // network is used.
        assertTrue(usesNetwork(strategy("min-fresh=120", "max-age=60", 10)));
        // max-stale=300 accepts the 60 stale seconds (120 minus 60), but must-revalidate in the
        // next line refuses stale use.
        assertTrue(usesCache(strategy("max-stale=300", "max-age=60", 120)));
        assertTrue(usesNetwork(strategy("max-stale=300", "max-age=60, must-revalidate", 120)));
        // immutable keeps the entry usable even though its 1-second max-age is long past.
        assertTrue(usesCache(strategy("", "immutable, max-age=1", 120)));
        // only-if-cached with a stale entry leaves both fields null: neither the network nor the
        // cache may answer.
        CacheStrategy none = strategy("only-if-cached", "max-age=60", 120);
        assertNull(none.networkRequest);
        assertNull(none.cacheResponse);
    }

    @Test
    public void cacheabilityFollowsStatusCode() {
        Request request = request(URL, "");
        // A 404 is cacheable without directives, while a 500 is not, even with max-age.
        assertTrue(CacheStrategy.isCacheable(response(request, 404, "", 0), request));
        assertFalse(CacheStrategy.isCacheable(response(request, 500, "max-age=60", 0), request));
        // temporary redirects only with explicit caching
        assertFalse(CacheStrategy.isCacheable(response(request, 302, "", 0), request));
        assertTrue(CacheStrategy.isCacheable(response(request, 307, "public", 0), request));
    }

    @Test
    public void missingOrUnsecuredCacheGoesToNetwork() {
        Request request = request(URL, "");
        assertTrue(usesNetwork(new CacheStrategy.Factory(NOW, request, null).get()));
        Request https = request("https://cache.test/a", "");
        // The stored https response has no handshake set, and the test expects the network in that
        // case.
        assertTrue(usesNetwork(new CacheStrategy.Factory(NOW, https, response(https, 200, "max-age=60", 0)).get()));
    }
}

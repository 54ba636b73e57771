/*
 * Decides, for one outgoing request and an optional stored response, whether to go to the network,
 * serve the stored copy, or send a conditional request paired with it. Factory reads the stored
 * response's timestamps and validator headers once in its constructor; get() calls getCandidate(),
 * which checks eligibility, computes age and freshness from those fields, and chooses. A strategy
 * with networkRequest null serves from cache, one with cacheResponse null goes to the network, and
 * one with both set revalidates. get() turns any network-needing choice into both-null when the
 * request allows only cached answers.
 */
package app.http.cache;

import androidx.annotation.Nullable;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Internal;
import okhttp3.internal.Util;
import okhttp3.internal.http.DatesKt;

import util.StringDecoder;

import java.util.Date;

import static java.net.HttpURLConnection.HTTP_BAD_METHOD;
import static java.net.HttpURLConnection.HTTP_GONE;
import static java.net.HttpURLConnection.HTTP_MOVED_PERM;
import static java.net.HttpURLConnection.HTTP_MOVED_TEMP;
import static java.net.HttpURLConnection.HTTP_MULT_CHOICE;
import static java.net.HttpURLConnection.HTTP_NOT_AUTHORITATIVE;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_NOT_IMPLEMENTED;
import static java.net.HttpURLConnection.HTTP_NO_CONTENT;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_REQ_TOO_LONG;
import static java.util.concurrent.TimeUnit.SECONDS;

public final class CacheStrategy {
    @Nullable
    public final Request networkRequest;
    @Nullable
    public final Response cacheResponse;

    CacheStrategy(Request networkRequest, Response cacheResponse) {
        this.networkRequest = networkRequest;
        this.cacheResponse = cacheResponse;
    }

    /**
     * Status codes in the first group are cacheable by default; 302 and 307 pass only with
     * explicit caching headers; every other code is rejected. Example: a 302 carrying max-age 60
     * reaches the no-store check and returns true unless either side sets no-store.
     */
    public static boolean isCacheable(Response response, Request request) {
        switch (response.code()) {
            case HTTP_OK:
            case HTTP_NOT_AUTHORITATIVE:
            case HTTP_NO_CONTENT:
            case HTTP_MULT_CHOICE:
            case HTTP_MOVED_PERM:
            case HTTP_NOT_FOUND:
            case HTTP_BAD_METHOD:
            case HTTP_GONE:
            case HTTP_REQ_TOO_LONG:
            case HTTP_NOT_IMPLEMENTED:
            case 308:
                break;

            case HTTP_MOVED_TEMP:
            case 307:
                // Temporary redirects are cacheable only with explicit caching headers.
                if (response.header(StringDecoder.decode(new byte[]{}, "")) != null
                        || response.cacheControl().maxAgeSeconds() != -1
                        || response.cacheControl().isPublic()
                        || response.cacheControl().isPrivate()) {
                    break;
                }
                return false;

            default:
                return false;
        }
        // A no-store directive on either the response or the request vetoes caching even for codes
        // accepted above.
        return !response.cacheControl().noStore() && !request.cacheControl().noStore();
    }

    public static class Factory {
        final long nowMillis;
        final Request request;
        final Response cacheResponse;
        private long sentRequestMillis;
        private long receivedResponseMillis;
        private String etag;
        private Date lastModified;
        private String lastModifiedString;
        private Date servedDate;
        private String servedDateString;
        private Date expires;
        /**
         * -1 means no usable age header was seen; computeAge then relies on the date-based
         * estimate alone.
         */
        private int ageSeconds = -1;

        public Factory(long nowMillis, Request request, Response cacheResponse) {
            this.nowMillis = nowMillis;
            this.request = request;
            this.cacheResponse = cacheResponse;

            // With no stored response every field keeps its default, which is harmless because
            // getCandidate returns before reading them.
            if (cacheResponse != null) {
                this.sentRequestMillis = cacheResponse.sentRequestAtMillis();
                this.receivedResponseMillis = cacheResponse.receivedResponseAtMillis();
                Headers headers = cacheResponse.headers();
                for (int i = 0, size = headers.size(); i < size; i++) {
                    String fieldName = headers.name(i);
                    String value = headers.value(i);
                    // Each matching header overwrites the previous value, so when a header
                    // repeats, the last occurrence wins.
                    if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        // An unparseable date yields null, which the later logic treats the same
                        // as a missing header.
                        servedDate = DatesKt.toHttpDateOrNull(value);
                        servedDateString = value;
                    } else if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        expires = DatesKt.toHttpDateOrNull(value);
                    } else if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        lastModified = DatesKt.toHttpDateOrNull(value);
                        lastModifiedString = value;
                    } else if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        etag = value;
                    } else if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        // A value that does not parse falls back to -1, the same as having no
                        // header.
                        ageSeconds = Util.toNonNegativeInt(value, -1);
                    }
                }
            }
        }

        public CacheStrategy get() {
            CacheStrategy candidate = getCandidate();
            // Example: a request limited to cached answers whose stored entry is stale gets both
            // fields null, meaning neither network nor cache is used.
            if (candidate.networkRequest != null && request.cacheControl().onlyIfCached()) {
                return new CacheStrategy(null, null);
            }
            return candidate;
        }

        private CacheStrategy getCandidate() {
            if (cacheResponse == null) {
                return new CacheStrategy(request, null);
            }
            // A stored HTTPS response without handshake data cannot be reused for an HTTPS
            // request, so the network is used.
            if (request.isHttps() && cacheResponse.handshake() == null) {
                return new CacheStrategy(request, null);
            }
            if (!isCacheable(cacheResponse, request)) {
                return new CacheStrategy(request, null);
            }

            CacheControl requestCaching = request.cacheControl();
            // If the request forbids cached answers or already carries its own condition headers,
            // it is sent unchanged and the stored copy is ignored.
            if (requestCaching.noCache() || hasConditions(request)) {
                return new CacheStrategy(request, null);
            }
            CacheControl responseCaching = cacheResponse.cacheControl();

            // An immutable response is served with no age or freshness checks at all.
            if (responseCaching.immutable()) {
                return new CacheStrategy(null, cacheResponse);
            }
            long ageMillis = computeAge();
            long freshMillis = computeFreshnessLifetime();
            if (requestCaching.maxAgeSeconds() != -1) {
                // The request's max-age can only shorten the response's freshness window, never
                // extend it.
                freshMillis = Math.min(freshMillis, SECONDS.toMillis(requestCaching.maxAgeSeconds()));
            }
            long minFreshMillis = 0;
            if (requestCaching.minFreshSeconds() != -1) {
                minFreshMillis = SECONDS.toMillis(requestCaching.minFreshSeconds());
            }
            long maxStaleMillis = 0;
            // The request's max-stale is ignored when the response demands revalidation.
            if (!responseCaching.mustRevalidate() && requestCaching.maxStaleSeconds() != -1) {
                maxStaleMillis = SECONDS.toMillis(requestCaching.maxStaleSeconds());
            }
            // Example: age 50 s, min-fresh 20 s, lifetime 60 s, max-stale 30 s gives 70 < 90, so
            // the cache serves; with max-stale 0 it gives 70 < 60, false, so the code revalidates.
            if (!responseCaching.noCache() && ageMillis + minFreshMillis < freshMillis + maxStaleMillis) {
                Headers.Builder builder = cacheResponse.headers().newBuilder();
                // In the served-stale case above (70 ≥ 60) an extra header is added to the
                // returned copy to mark it as beyond its freshness lifetime.
                if (ageMillis + minFreshMillis >= freshMillis) {
                    Internal.addHeaderLenient(builder, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }
                long oneDayMillis = 24 * 60 * 60 * 1000L;
                // A header is also added when the entry is over a day old and its lifetime came
                // from neither max-age nor an expiry date.
                if (ageMillis > oneDayMillis && isFreshnessLifetimeUnknown()) {
                    Internal.addHeaderLenient(builder, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }
                return new CacheStrategy(null, cacheResponse.newBuilder().headers(builder.build()).build());
            }
            // Stale entry: revalidate with the strongest validator available.
            String conditionName;
            String conditionValue;
            // Validators are tried in a fixed order: entity tag, then last-modified time, then
            // served date; only the first present one is sent.
            if (etag != null) {
                conditionName = StringDecoder.decode(new byte[]{}, "");
                conditionValue = etag;
            } else if (lastModified != null) {
                conditionName = StringDecoder.decode(new byte[]{}, "");
                conditionValue = lastModifiedString;
            } else if (servedDate != null) {
                conditionName = StringDecoder.decode(new byte[]{}, "");
                conditionValue = servedDateString;
            } else {
                // With no validator the stored copy cannot be confirmed, so it is dropped and a
                // plain network request is made.
                return new CacheStrategy(request, null);
            }
            Headers.Builder conditionalRequestHeaders = request.headers().newBuilder();
            Internal.addHeaderLenient(conditionalRequestHeaders, conditionName, conditionValue);
            Request conditionalRequest = request.newBuilder()
                    .headers(conditionalRequestHeaders.build())
                    .build();
            // Returning both the conditional request and the stored response lets the caller use
            // either depending on the server's reply.
            return new CacheStrategy(conditionalRequest, cacheResponse);
        }

        /**
         * Returns the freshness lifetime in milliseconds from max-age, then the expiry date, then
         * a heuristic, falling back to 0 (always stale).
         */
        private long computeFreshnessLifetime() {
            CacheControl responseCaching = cacheResponse.cacheControl();
            if (responseCaching.maxAgeSeconds() != -1) {
                return SECONDS.toMillis(responseCaching.maxAgeSeconds());
            }
            if (expires != null) {
                // Example: served at 12:00 with expiry 12:10 gives 600000 ms; an expiry before the
                // served time clamps to 0.
                long servedMillis = servedDate != null ? servedDate.getTime() : receivedResponseMillis;
                long delta = expires.getTime() - servedMillis;
                return delta > 0 ? delta : 0;
            }
            // The heuristic is skipped for URLs with a query string, which then fall through to a
            // zero lifetime.
            if (lastModified != null
                    && cacheResponse.request().url().query() == null) {
                // Heuristic lifetime: a tenth of the time since last modification.
                long servedMillis = servedDate != null
                        ? servedDate.getTime()
                        : sentRequestMillis;
                long delta = servedMillis - lastModified.getTime();
                // Example: a resource last modified 100 days before it was served is treated as
                // fresh for 10 days.
                return delta > 0 ? (delta / 10) : 0;
            }
            return 0;
        }

        /**
         * Age in milliseconds is the age at receipt plus the round-trip time plus how long the
         * entry has been stored.
         */
        private long computeAge() {
            long apparentReceivedAge = servedDate != null
                    ? Math.max(0, receivedResponseMillis - servedDate.getTime())
                    : 0;

            // The age header wins only when it exceeds the date-based estimate.
            long receivedAge = ageSeconds != -1
                    ? Math.max(apparentReceivedAge, SECONDS.toMillis(ageSeconds))
                    : apparentReceivedAge;
            long responseDuration = receivedResponseMillis - sentRequestMillis;
            long residentDuration = nowMillis - receivedResponseMillis;

            // Example: age at receipt 5 s, a 1 s round trip and 60 s in storage give 66000 ms.
            return receivedAge + responseDuration + residentDuration;
        }

        /**
         * True when the lifetime came from the last-modified heuristic or defaulted to 0, as
         * neither max-age nor an expiry date is set.
         */
        private boolean isFreshnessLifetimeUnknown() {
            return cacheResponse.cacheControl().maxAgeSeconds() == -1 && expires == null;
        }

        /**
         * True when the caller already set either of these condition headers, in which case
         * getCandidate leaves caching alone.
         */
        private static boolean hasConditions(Request request) {
            return request.header(StringDecoder.decode(new byte[]{}, "")) != null
                    || request.header(StringDecoder.decode(new byte[]{}, "")) != null;
        }
    }
}

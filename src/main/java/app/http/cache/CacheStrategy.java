package app.http.cache;

import gv.h_2;

import gz.i_2;

import ja.c_2;
import ja.t_2;
import ja.v_2;
import ja.w_2;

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
    @h_2
    public final c_2 networkRequest;
    @h_2
    public final t_2 cacheResponse;

    CacheStrategy(c_2 networkRequest, t_2 cacheResponse) {
        this.networkRequest = networkRequest;
        this.cacheResponse = cacheResponse;
    }

    public static boolean isCacheable(t_2 response, c_2 request) {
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
                        || response.apN().maxAgeSeconds() != -1
                        || response.apN().isPublic()
                        || response.apN().isPrivate()) {
                    break;
                }
                return false;

            default:
                return false;
        }
        return !response.apN().noStore() && !request.apN().noStore();
    }

    public static class Factory {
        final long nowMillis;
        final c_2 request;
        final t_2 cacheResponse;
        private long sentRequestMillis;
        private long receivedResponseMillis;
        private String etag;
        private Date lastModified;
        private String lastModifiedString;
        private Date servedDate;
        private String servedDateString;
        private Date expires;
        private int ageSeconds = -1;

        public Factory(long nowMillis, c_2 request, t_2 cacheResponse) {
            this.nowMillis = nowMillis;
            this.request = request;
            this.cacheResponse = cacheResponse;

            if (cacheResponse != null) {
                this.sentRequestMillis = cacheResponse.sentRequestAtMillis();
                this.receivedResponseMillis = cacheResponse.receivedResponseAtMillis();
                v_2 headers = cacheResponse.apK();
                for (int i = 0, size = headers.size(); i < size; i++) {
                    String fieldName = headers.name(i);
                    String value = headers.value(i);
                    if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        servedDate = gz.h_2.parse(value);
                        servedDateString = value;
                    } else if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        expires = gz.h_2.parse(value);
                    } else if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        lastModified = gz.h_2.parse(value);
                        lastModifiedString = value;
                    } else if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        etag = value;
                    } else if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        ageSeconds = i_2.parseSeconds(value, -1);
                    }
                }
            }
        }

        public CacheStrategy get() {
            CacheStrategy candidate = getCandidate();
            if (candidate.networkRequest != null && request.apN().onlyIfCached()) {
                return new CacheStrategy(null, null);
            }
            return candidate;
        }

        private CacheStrategy getCandidate() {
            if (cacheResponse == null) {
                return new CacheStrategy(request, null);
            }
            if (request.isHttps() && cacheResponse.cD() == null) {
                return new CacheStrategy(request, null);
            }
            if (!isCacheable(cacheResponse, request)) {
                return new CacheStrategy(request, null);
            }

            w_2 requestCaching = request.apN();
            if (requestCaching.noCache() || hasConditions(request)) {
                return new CacheStrategy(request, null);
            }
            w_2 responseCaching = cacheResponse.apN();

            if (responseCaching.immutable()) {
                return new CacheStrategy(null, cacheResponse);
            }
            long ageMillis = computeAge();
            long freshMillis = computeFreshnessLifetime();
            if (requestCaching.maxAgeSeconds() != -1) {
                freshMillis = Math.min(freshMillis, SECONDS.toMillis(requestCaching.maxAgeSeconds()));
            }
            long minFreshMillis = 0;
            if (requestCaching.minFreshSeconds() != -1) {
                minFreshMillis = SECONDS.toMillis(requestCaching.minFreshSeconds());
            }
            long maxStaleMillis = 0;
            if (!responseCaching.mustRevalidate() && requestCaching.maxStaleSeconds() != -1) {
                maxStaleMillis = SECONDS.toMillis(requestCaching.maxStaleSeconds());
            }
            if (!responseCaching.noCache() && ageMillis + minFreshMillis < freshMillis + maxStaleMillis) {
                t_2.a_2 builder = cacheResponse.aqt();
                if (ageMillis + minFreshMillis >= freshMillis) {
                    builder.bt(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }
                long oneDayMillis = 24 * 60 * 60 * 1000L;
                if (ageMillis > oneDayMillis && isFreshnessLifetimeUnknown()) {
                    builder.bt(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }
                return new CacheStrategy(null, builder.aqx());
            }
            // Stale entry: revalidate with the strongest validator available.
            String conditionName;
            String conditionValue;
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
                return new CacheStrategy(request, null);
            }
            v_2.a_2 conditionalRequestHeaders = request.apK().aqy();
            ip.d_2.cEw.a(conditionalRequestHeaders, conditionName, conditionValue);
            c_2 conditionalRequest = request.apM()
                    .d(conditionalRequestHeaders.aqz())
                    .apR();
            return new CacheStrategy(conditionalRequest, cacheResponse);
        }

        private long computeFreshnessLifetime() {
            w_2 responseCaching = cacheResponse.apN();
            if (responseCaching.maxAgeSeconds() != -1) {
                return SECONDS.toMillis(responseCaching.maxAgeSeconds());
            }
            if (expires != null) {
                long servedMillis = servedDate != null ? servedDate.getTime() : receivedResponseMillis;
                long delta = expires.getTime() - servedMillis;
                return delta > 0 ? delta : 0;
            }
            if (lastModified != null
                    && cacheResponse.abX().apJ().query() == null) {
                // Heuristic lifetime: a tenth of the time since last modification.
                long servedMillis = servedDate != null
                        ? servedDate.getTime()
                        : sentRequestMillis;
                long delta = servedMillis - lastModified.getTime();
                return delta > 0 ? (delta / 10) : 0;
            }
            return 0;
        }

        private long computeAge() {
            long apparentReceivedAge = servedDate != null
                    ? Math.max(0, receivedResponseMillis - servedDate.getTime())
                    : 0;

            long receivedAge = ageSeconds != -1
                    ? Math.max(apparentReceivedAge, SECONDS.toMillis(ageSeconds))
                    : apparentReceivedAge;
            long responseDuration = receivedResponseMillis - sentRequestMillis;
            long residentDuration = nowMillis - receivedResponseMillis;

            return receivedAge + responseDuration + residentDuration;
        }

        private boolean isFreshnessLifetimeUnknown() {
            return cacheResponse.apN().maxAgeSeconds() == -1 && expires == null;
        }

        private static boolean hasConditions(c_2 request) {
            return request.header(StringDecoder.decode(new byte[]{}, "")) != null
                    || request.header(StringDecoder.decode(new byte[]{}, "")) != null;
        }
    }
}

// Stand-in for an obfuscated HTTP library's cache-control: wraps okhttp3.CacheControl.
package ja;

import okhttp3.CacheControl;

public final class w_2 {

    private final CacheControl cacheControl;

    public w_2(CacheControl cacheControl) {
        this.cacheControl = cacheControl;
    }

    public boolean noCache() {
        return cacheControl.noCache();
    }

    public boolean noStore() {
        return cacheControl.noStore();
    }

    public int maxAgeSeconds() {
        return cacheControl.maxAgeSeconds();
    }

    public boolean isPrivate() {
        return cacheControl.isPrivate();
    }

    public boolean isPublic() {
        return cacheControl.isPublic();
    }

    public boolean mustRevalidate() {
        return cacheControl.mustRevalidate();
    }

    public int maxStaleSeconds() {
        return cacheControl.maxStaleSeconds();
    }

    public int minFreshSeconds() {
        return cacheControl.minFreshSeconds();
    }

    public boolean onlyIfCached() {
        return cacheControl.onlyIfCached();
    }

    public boolean immutable() {
        return cacheControl.immutable();
    }
}

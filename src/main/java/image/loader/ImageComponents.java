/*
 * Gathers loading collaborators in one place: an ExecutorService, a fetcher Loader, three caches,
 * a logger, disk settings and a key generator.
 */
package image.loader;

import java.util.concurrent.ExecutorService;

public interface ImageComponents {
    ExecutorService getExecutor();

    Loader getFetcher();

    BitmapCache getBitmapCache();

    MemoryByteCache getMemoryCache();

    DiskByteCache getDiskCache();

    Logger getLogger();

    DiskCacheConfig getDiskConfig();

    CacheKeyGenerator getKeyGenerator();
}

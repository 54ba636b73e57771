/*
 * Derives separate memory-cache and disk-cache key strings from one ImageInfo.
 */
package image.loader;

public interface CacheKeyGenerator {
    String getMemoryCacheKey(ImageInfo imageInfo);

    String getDiskCacheKey(ImageInfo imageInfo);
}

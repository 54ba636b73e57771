/*
 * Describes a load by URL, plus one flag for caching and one for asynchronous running.
 */
package image.loader;

public interface LoadRequest {
    String getUrl();

    boolean isCacheable();

    boolean isAsync();
}

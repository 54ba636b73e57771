/*
 * Receives a start notice and a completion notice, each with a URL and its ImageInfo.
 */
package image.loader;

public interface LoadListener {
    void onLoadStart(String url, ImageInfo imageInfo);

    void onLoadComplete(String targetUrl, ImageInfo info);
}

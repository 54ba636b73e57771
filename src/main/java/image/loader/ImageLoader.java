/*
 * Starts a request: load takes a URL and returns a non-null ImageRequestBuilder.
 */
package image.loader;

import androidx.annotation.NonNull;

public interface ImageLoader {
    @NonNull
    ImageRequestBuilder load(String url);
}

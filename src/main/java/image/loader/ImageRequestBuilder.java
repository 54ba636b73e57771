/*
 * Configures a request through setters that return the builder for chaining; setCallback or into
 * ends the chain and returns the resulting ImageInfo.
 */
package image.loader;

import android.widget.ImageView;

public interface ImageRequestBuilder {
    ImageRequestBuilder setUrl(String url);

    ImageRequestBuilder setWidth(int width);

    ImageRequestBuilder setHeight(int height);

    ImageRequestBuilder setListener(LoadListener listener);

    ImageRequestBuilder setResultType(ResultType type);

    ImageInfo setCallback(ImageCallback callback);

    ImageInfo into(ImageView imageView);
}

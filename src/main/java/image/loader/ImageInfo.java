/*
 * Describes one image request by key, path, target width and height, and ScaleType.
 */
package image.loader;

import android.widget.ImageView;

public interface ImageInfo {
    String getKey();

    String getPath();

    int getWidth();

    int getHeight();

    ImageView.ScaleType getScaleType();
}

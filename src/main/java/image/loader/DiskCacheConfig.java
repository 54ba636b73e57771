/*
 * Supplies a directory plus a long size limit and an int count limit.
 */
package image.loader;

import java.io.File;

public interface DiskCacheConfig {
    File getDirectory();

    long getMaxSize();

    int getMaxCount();
}

/*
 * Closes a resource and swallows checked exceptions; null is ignored, and runtime exceptions still
 * propagate.
 */
package util;

import java.io.Closeable;

public final class IoUtil {

    private IoUtil() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }
}

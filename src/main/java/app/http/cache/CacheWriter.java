/*
 * Lets a cache entry be written through a new sink or abandoned mid-write.
 */
package app.http.cache;

import java.io.IOException;

import okio.Sink;

public interface CacheWriter {
    Sink newSink() throws IOException;

    void abort();
}

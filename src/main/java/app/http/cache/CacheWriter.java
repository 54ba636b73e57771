package app.http.cache;

import e.n_2;

import java.io.IOException;

public interface CacheWriter {
    n_2 newSink() throws IOException;

    void abort();
}

// Stand-in for an obfuscated I/O library's sink (okio.Sink's shape): a(source, byteCount) writes.
package e;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface n_2 extends Closeable, Flushable {

    /** Moves byteCount bytes from source to this sink. */
    void a(k_2 source, long byteCount) throws IOException;
}

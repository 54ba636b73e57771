// Stand-in for an obfuscated I/O library's buffer: wraps okio.Buffer.
package e;

import java.io.EOFException;

import okio.Buffer;

public final class k_2 {

    public final Buffer buffer;

    public k_2(Buffer buffer) {
        this.buffer = buffer;
    }

    /** Discards byteCount bytes from the head of the buffer. */
    public void skip(long byteCount) throws EOFException {
        buffer.skip(byteCount);
    }
}

/*
 * Wraps a sink so the first I/O failure is reported once through onException and swallowed, and
 * later calls become no-ops.
 */
package app.http.cache;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

// After the first failure, further writes are discarded and no more errors are thrown.
class FaultHidingSink extends ForwardingSink {
    /**
     * Set on the first failure and never cleared, so the sink stays disabled afterwards.
     */
    private boolean failed;

    FaultHidingSink(Sink delegate) {
        super(delegate);
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        if (failed) {
            // The bytes are still consumed from the source, so the caller's buffer behaves as if
            // the write succeeded.
            source.skip(byteCount);
            return;
        }
        try {
            super.write(source, byteCount);
        } catch (IOException e) {
            failed = true;
            onException(e);
        }
    }

    @Override
    public void flush() throws IOException {
        if (failed) return;
        try {
            super.flush();
        } catch (IOException e) {
            failed = true;
            onException(e);
        }
    }

    @Override
    public void close() throws IOException {
        // Once failed, close returns without reaching the delegate.
        if (failed) return;
        try {
            super.close();
        } catch (IOException e) {
            failed = true;
            onException(e);
        }
    }

    /**
     * Default does nothing; subclasses override it to react to the single failure.
     */
    protected void onException(IOException e) {
    }
}

package app.http.cache;

import e.k_2;
import e.m_2;
import e.n_2;

import java.io.IOException;

// After the first failure, further writes are discarded and no more errors are thrown.
class FaultHidingSink extends m_2 {
    private boolean failed;

    FaultHidingSink(n_2 delegate) {
        super(delegate);
    }

    @Override
    public void a(k_2 source, long byteCount) throws IOException {
        if (failed) {
            source.skip(byteCount);
            return;
        }
        try {
            super.a(source, byteCount);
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
        if (failed) return;
        try {
            super.close();
        } catch (IOException e) {
            failed = true;
            onException(e);
        }
    }

    protected void onException(IOException e) {
    }
}

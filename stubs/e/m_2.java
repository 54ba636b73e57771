// Stand-in for an obfuscated I/O library's forwarding sink (okio.ForwardingSink's shape).
package e;

import java.io.IOException;

public abstract class m_2 implements n_2 {

    private final n_2 delegate;

    protected m_2(n_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void a(k_2 source, long byteCount) throws IOException {
        delegate.a(source, byteCount);
    }

    @Override
    public void flush() throws IOException {
        delegate.flush();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }
}

/*
 * Tests FaultHidingSink over a Delegate sink that records each call and throws an IOException,
 * named after the call, for any call listed in its failing string. The subclass built in sink()
 * collects every reported exception in seen. The tests check that the first failure is reported
 * once and never reaches the caller, and that later calls stop reaching the delegate.
 */
package app.http.cache;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;

import org.junit.Test;

public class FaultHidingSinkTest {

    /** Records each call; fails the calls named in failing. */
    private static class Delegate implements Sink {
        final List<String> calls = new ArrayList<>();
        final String failing;

        Delegate(String failing) {
            this.failing = failing;
        }

        /**
         * Records the call before checking it, so a failing call still shows up in calls. contains
         * matches substrings, so "write flush close" fails all three.
         */
        private void call(String name) throws IOException {
            calls.add(name);
            if (failing.contains(name)) throw new IOException(name);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            call("write");
            // Consumes the bytes as a real sink would, which empties the caller's buffer.
            source.skip(byteCount);
        }

        @Override
        public void flush() throws IOException {
            call("flush");
        }

        @Override
        public void close() throws IOException {
            call("close");
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }

    private final List<IOException> seen = new ArrayList<>();

    private FaultHidingSink sink(Delegate delegate) {
        return new FaultHidingSink(delegate) {
            @Override
            protected void onException(IOException e) {
                seen.add(e);
            }
        };
    }

    @Test
    public void failingSinkStopsThrowingAfterItsFirstFailure() throws IOException {
        Delegate delegate = new Delegate("write flush close");
        FaultHidingSink sink = sink(delegate);
        sink.write(new Buffer().writeUtf8("abc"), 3);
        Buffer later = new Buffer().writeUtf8("de");
        // After the failure this write never reaches the delegate, yet its buffer is drained: the
        // size of 0 checked below shows the bytes were skipped, not left behind.
        sink.write(later, 2);
        sink.flush();
        sink.close();
        // Only the first write reached the delegate: the flush and close that followed were
        // dropped, and one exception was reported.
        assertEquals(List.of("write"), delegate.calls);
        assertEquals(1, seen.size());
        assertEquals(0, later.size());
    }

    @Test
    public void writesPassUntilAFlushFails() throws IOException {
        Delegate delegate = new Delegate("flush");
        FaultHidingSink sink = sink(delegate);
        sink.write(new Buffer().writeUtf8("a"), 1);
        sink.flush();
        // After the failed flush, neither this write nor the close reaches the delegate.
        sink.write(new Buffer().writeUtf8("b"), 1);
        sink.close();
        assertEquals(List.of("write", "flush"), delegate.calls);
        assertEquals("flush", seen.get(0).getMessage());
    }
}

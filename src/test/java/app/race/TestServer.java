/*
 * Built on the JDK's HttpServer, with a handler that counts each hit, sleeps for the delay, and
 * then sends the current status and the fixed body. A test points a client at url(), may change
 * status between requests, and calls stop() afterwards. idleUntil lets main-looper work run while
 * the server's threads answer.
 */
package app.race;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** An HTTP server on 127.0.0.1 (a free port) that answers every GET with a status and a body after a delay. */
public class TestServer {

    /**
     * Incremented on the server's threads and read on the test thread, hence atomic.
     */
    public final AtomicInteger hits = new AtomicInteger();
    /**
     * Volatile so the handler threads see a change the test makes. It is read per request, so the
     * change applies from the next hit on.
     */
    public volatile int status;
    private final HttpServer server;
    /**
     * A cached pool runs delayed requests side by side, so a slow answer does not hold up a fast
     * one.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public TestServer(int status, final long delayMs, String body) throws IOException {
        this.status = status;
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            try {
                // An interrupt, as from shutdownNow in stop(), ends the sleep early, and the
                // response is still sent.
                Thread.sleep(delayMs);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(this.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Runs the main looper's posted work until done holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The sleep lets the server's threads post their results between idles. If done never
        // holds, the loop ends after ten seconds without failing, and the test's assertions then
        // report it.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

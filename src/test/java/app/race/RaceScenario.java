package app.race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import analytics.AppContextHolder;
import app.utils.AppUtils;
import util.StringDecoder;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The race that HostSelector and AdLoaderManager both run over weighted hosts, played against
 * servers on 127.0.0.1: a subclass starts its own kind and reads its weights.
 */
public abstract class RaceScenario {

    private final List<TestServer> servers = new ArrayList<>();
    protected String winner;
    /**
     * Counts failure reports. A race whose hosts all fail must report exactly once.
     */
    protected int allFailed;

    /** Starts a race on the instance under test (made on the first call). */
    protected abstract void start(String[] hosts);

    /** The weight of url as the instance under test holds it, or (fresh) as a new instance reads it back. */
    protected abstract int weight(String url, boolean fresh);

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // the start may have stored another value under the hidden key that the weights are kept under
        AppUtils.setString(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    @After
    public void tearDown() {
        for (TestServer server : servers) {
            // Stops every server, which frees its port and threads before the next test.
            server.stop();
        }
    }

    private TestServer server(int status, long delayMs, String body) throws Exception {
        TestServer server = new TestServer(status, delayMs, body);
        servers.add(server);
        return server;
    }

    @Test
    public void firstAnswerWinsThenALaterStartAsksTheBestHostFirst() throws Exception {
        TestServer fast = server(200, 0, "fast");
        TestServer slow = server(200, 1500, "slow");
        TestServer failing = server(500, 0, "");
        // The fast host is listed last, so its win comes from answer speed and not from its
        // position.
        String[] hosts = {slow.url(), failing.url(), fast.url()};

        start(hosts);
        TestServer.idleUntil(() -> weight(fast.url(), false) > 0);
        assertEquals("fast", winner);
        // A fresh instance reads 3, so the first-answer win was stored. The slow host, which never
        // won, reads 0.
        assertEquals(3, weight(fast.url(), true));
        assertEquals(0, weight(slow.url(), true));

        // a second start within five minutes is staggered: the best host is asked alone first
        winner = null;
        start(hosts);
        TestServer.idleUntil(() -> winner != null);
        assertEquals("fast", winner);
        // Slow and failing were each hit only once, in the first race, so the second race asked
        // only the best host.
        assertEquals(1, slow.hits.get());
        assertEquals(1, failing.hits.get());

        // when it fails, the next host is asked after a delay, and winning from that later start earns weight
        fast.status = 500;
        winner = null;
        start(hosts);
        // fast has now had three hits, one per race, so it was again asked alone first.
        TestServer.idleUntil(() -> fast.hits.get() == 3);
        assertEquals(1, slow.hits.get());
        // No other host is asked until the delay passes. Two seconds of looper time covers that
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.idleUntil(() -> winner != null);
        assertEquals("slow", winner);
        assertEquals(1, failing.hits.get());
        // A win after the delay stores 2, compared with 3 for the first-answer win above.
        assertEquals(2, weight(slow.url(), true));
    }

    @Test
    public void allFailingHostsEndInOneFailure() throws Exception {
        // Binds a free port and then closes it, so a connection to that port is refused at once.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        String refused = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        closed.close();
        // a host that is no URL fails as a dead host does
        start(new String[]{server(500, 0, "").url(), refused, ""});
        TestServer.idleUntil(() -> allFailed > 0);
        // Runs any work still posted, so a second failure report would be caught by the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, allFailed);
        assertNull(winner);
    }
}

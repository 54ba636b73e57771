/*
 * Runs the shared RaceScenario tests against HostSelector. start races the hosts on one reused
 * selector and records the winning body or the number of total failures. weight asks that
 * selector, or a new one, for a host's weight.
 */
package app.race;

import network.NetworkResponse;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostSelectorTest extends RaceScenario {

    private HostSelector selector;

    @Override
    protected void start(String[] hosts) {
        // Created once per test, so later races reuse the weights from the first one.
        if (selector == null) {
            selector = new HostSelector();
        }
        selector.startRace(hosts, new HostSelector.Listener() {
            @Override
            public void onResponse(NetworkUtil call, NetworkResponse response) {
                winner = response.body;
            }

            @Override
            public void onAllFailed() {
                allFailed++;
            }
        });
    }

    @Override
    protected int weight(String url, boolean fresh) {
        // A fresh selector shows the weight as it reads it back, not as this instance holds it.
        return (fresh ? new HostSelector() : selector).getWeight(url);
    }
}

/*
 * Runs the shared RaceScenario tests against AdLoaderManager. start loads the given unit ids on
 * one reused manager and records either the winning body or a failure count. weight reads a unit's
 * total from that manager or from a new one.
 */
package app.loader;

import app.race.NetworkUtil;
import app.race.RaceScenario;
import network.NetworkResponse;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderManagerTest extends RaceScenario {

    private AdLoaderManager manager;

    @Override
    protected void start(String[] unitIds) {
        // Made only on the first start, so later starts in the same test see the weights that
        // earlier races left.
        if (manager == null) {
            manager = new AdLoaderManager();
        }
        manager.load(unitIds, new AdLoaderManager.LoadCallback() {
            @Override
            public void onLoaded(NetworkUtil request, NetworkResponse response) {
                winner = response.body;
            }

            @Override
            public void onFailed() {
                allFailed++;
            }
        });
    }

    @Override
    protected int weight(String unitId, boolean fresh) {
        // A new manager reads the weight back, which checks what outlives the instance under test.
        return (fresh ? new AdLoaderManager() : manager).totalWeight(unitId);
    }
}

/*
 * Tests the retry back-off of InterstitialAdManager and RewardedAds under Robolectric. Each test
 * makes one load with a network, then removes the active network so the next load fails. It then
 * steps the paused main looper to the millisecond to check that further failures come 1, 2 and 4
 * seconds apart. The listener records only loaded, displayed and failed events, and count tallies
 * one kind.
 */
package app.reward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InterstitialRulesTest {

    private final List<String> events = new ArrayList<>();
    /**
     * Kept for the whole test, so waits can be stepped exactly with idleFor.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private final RewardedListener listener = new RewardedListener() {
        public void onAdLoadFailed(String p) { events.add("failed"); }
        public void onAdDisplayed(String p) { events.add("displayed"); }
        public void onAdHidden(String p) { }
        public void onAdClicked(String p) { }
        public void onAdLoaded(String p) { events.add("loaded"); }
        public void onAdRewarded(String p) { }
    };

    private InterstitialAdManager loadedManager(Activity activity) {
        InterstitialAdManager manager = InterstitialAdManager.getInstance().setAdUnitId("inter-unit");
        manager.setListener(listener).load(activity);
        // Runs the load's posted work, so its callback has fired by the time the manager is
        // returned.
        looper.idle();
        return manager;
    }

    /**
     * Counts exact matches, one per listener call of that kind.
     */
    private int count(String event) {
        int n = 0;
        for (String e : events) {
            if (e.equals(event)) n++;
        }
        return n;
    }

    @Test
    public void failedLoadsRetryWithDoublingDelays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        loadedManager(activity); // a fill resets the back-off
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the load below fails, which gives the first failed event.
        shadowOf(cm).setActiveNetworkInfo(null);
        loadedManager(activity);
        assertEquals(1, count("failed"));

        assertRetriesAfterDoublingSeconds();
    }

    @Test
    public void failedRewardedLoadsRetryWithDoublingDelaysToo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardedAds ads = RewardedAds.getInstance().setUnitId("reward-retry-unit").setListener(listener);
        ads.load(activity); // a fill resets the back-off
        looper.idle();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ads.load(activity);
        looper.idle();
        assertEquals(1, count("failed"));
        assertRetriesAfterDoublingSeconds();
    }

    private void assertRetriesAfterDoublingSeconds() {
        int[] waitsSeconds = {1, 2, 4};
        for (int i = 0; i < waitsSeconds.length; i++) {
            // Stops 1 ms short of each wait, when no retry may have run yet; the next 1 ms must
            // bring exactly one more failure. The waits add up: the third retry comes 1 + 2 + 4 =
            // 7 seconds after the first failure.
            looper.idleFor(Duration.ofSeconds(waitsSeconds[i]).minusMillis(1));
            assertEquals(1 + i, count("failed"));
            looper.idleFor(Duration.ofMillis(1));
            assertEquals(2 + i, count("failed"));
        }
    }
}

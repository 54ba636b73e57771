/*
 * Loads and shows an interstitial and a rewarded ad through their wrappers on a Robolectric
 * activity. It checks two things: the callbacks forwarded to the test's listener, and the revenue
 * reports queued in AnalyticsFacade's backend. Each test resets the facade and records how many
 * events were already queued. It then asserts the exact order of listener callbacks, and that each
 * queued report holds the shown ad's creative id. The main looper is idled after each step, so
 * posted callbacks have run before assertions.
 */
package app.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsFacade;
import analytics.QueuedEvents;
import json.Event;

@RunWith(RobolectricTestRunner.class)
public class AdWrappersTest {

    private final List<String> calls = new ArrayList<>();
    private final List<MaxAd> ads = new ArrayList<>();
    private Activity activity;
    private int queuedBefore;

    @Before
    public void start() throws Exception {
        QueuedEvents.reset();
        AnalyticsFacade.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Events queued by init and activity setup are counted here, so later checks look only at
        // what the ad causes.
        queuedBefore = QueuedEvents.events().size();
    }

    @Test
    public void interstitialForwardsTheShowAndReportsItsRevenue() throws Exception {
        InterstitialAdWrapper ad = new InterstitialAdWrapper("inter-unit", activity);
        ad.setListener(new Recorder());
        ad.setRevenueListener(revenue());
        ad.loadAd();
        idle();
        assertTrue(ad.isReady());
        ad.showAd("menu");
        idle();
        // The ad is no longer ready once it has been shown.
        assertFalse(ad.isReady());
        // Revenue arrives between display and hide, and only once for the single show.
        assertEquals("[loaded, displayed, revenue, hidden]", calls.toString());
        // The same ad is passed twice: one show is expected to queue two reports, each holding
        // that ad's creative id.
        assertReported(ads.get(0), ads.get(0));
    }

    @Test
    public void rewardedIsOnePerUnitAndForwardsTheReward() throws Exception {
        RewardedAdWrapper ad = RewardedAdWrapper.getOrCreate("reward-unit", activity);
        // getOrCreate returns the existing wrapper for a unit id, so a second call with the same
        // id gives the same object.
        assertSame(ad, RewardedAdWrapper.getOrCreate("reward-unit", activity));
        ad.setListener(new Recorder());
        ad.setRevenueListener(revenue());
        ad.loadAd();
        idle();
        ad.showAd();
        idle();
        // The reward comes after display and before the revenue callback.
        assertEquals("[loaded, displayed, rewarded, revenue, hidden]", calls.toString());
        assertReported(ads.get(0), ads.get(0));
    }

    /** One report is queued for each of these ads, as JSON that holds the ad's creative id. */
    private void assertReported(MaxAd... reported) throws Exception {
        List<Event> queued = QueuedEvents.events();
        // Counting from queuedBefore means the queue must grow by exactly the number of ads
        // passed, no more.
        assertEquals(queuedBefore + reported.length, queued.size());
        for (int i = 0; i < reported.length; i++) {
            String json = queued.get(queuedBefore + i).toJson().toString();
            // Only the creative id's presence as a quoted JSON string is checked, not the event's
            // other fields.
            assertTrue(json.contains("\"" + reported[i].getCreativeId() + "\""));
        }
    }

    private MaxAdRevenueListener revenue() {
        // Writes to the same list as the listener, so the order of revenue against the other
        // callbacks is asserted too.
        return ad -> calls.add("revenue");
    }

    private static void idle() {
        // Runs every task due now on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One recorder serves both wrappers by implementing both listener interfaces. Video start and
     * complete, and expand and collapse, record nothing, so they never appear in the expected
     * lists.
     */
    private class Recorder implements MaxRewardedAdListener, MaxAdViewAdListener {
        @Override
        public void onAdLoaded(MaxAd ad) {
            calls.add("loaded");
            // Keeps each loaded ad so its creative id can be looked for in the reports.
            ads.add(ad);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            calls.add("failed");
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            calls.add("displayed");
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            calls.add("hidden");
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            calls.add("clicked");
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            calls.add("display failed");
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            calls.add("rewarded");
        }

        @Override
        public void onAdExpanded(MaxAd ad) {
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
        }
    }
}

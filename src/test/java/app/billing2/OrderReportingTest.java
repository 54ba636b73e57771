package app.billing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import analytics.AnalyticsFacade;
import app.adlistener.NativeBridge;
import app.events.EventBus;
import app.events.FallbackEvent;
import app.lifecycle.LifecycleTracker;
import app.reward.AdManager;
import messages.BillingMessage;
import server.GameServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderReportingTest {

    private final GameServer server = new GameServer();

    @After
    public void stop() throws Exception {
        server.stop();
        LifecycleTracker.getInstance().activity = null;
        // The hidden keys are all "", so values of other types meet under one key in the cached prefs: leave none behind
        for (Class<?> type : new Class<?>[]{app.utils.AppUtils.class, app.billing.AppUtils.class}) {
            Field field = type.getDeclaredField("prefs");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private List<String> received(String text) {
        List<String> found = new ArrayList<>();
        for (String body : server.requests) {
            if (body.contains(text)) found.add(body);
        }
        return found;
    }

    @Test
    public void ordersAndPurchasesReachTheServerAndItsRepliesComeBack() throws Exception {
        AnalyticsFacade.init(RuntimeEnvironment.getApplication());
        NativeBridge.onLoginSuccess("player-1", server.start() + "/");
        shadowOf(Looper.getMainLooper()).idle();
        List<BillingMessage> replies = new ArrayList<>();
        EventBus.getInstance().subscribe((event, param) -> replies.add((BillingMessage) param), FallbackEvent.BILLING_MESSAGE);

        NativeBridge.orderHistory("[{\"id\":\"gems\",\"orderId\":\"GPA.11\"},{\"id\":\"coins\",\"orderId\":\"GPA.12\"}]");
        BillingManager.getInstance().onPurchase("{\"productId\":\"gems\"}", "sig-77");
        for (int i = 0; i < 250 && replies.size() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, received("GPA.11").size());
        assertEquals(1, received("GPA.12").size());
        assertEquals(1, received("sig-77").size());
        assertEquals(3, replies.size());
        assertTrue(replies.get(2).payload.contains("\"code\":200"));
    }

    @Test
    public void slotTypesTheConfigDoesNotAllowAreRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LifecycleTracker.getInstance().activity = activity;
        OrderManager orders = OrderManager.getInstance();
        orders.applyConfig(Collections.singletonList(OrderManager.TYPE_REWARDED));

        assertFalse(orders.createStuff(OrderManager.TYPE_INTERSTITIAL, "inter-alias"));
        assertTrue(orders.createStuff(OrderManager.TYPE_REWARDED, "reward-alias"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager.getInstance().hasRewardedVideo("shop"));
    }
}

/*
 * Robolectric test of which purchases BillingFacade passes on. start() initializes the facade on a
 * fresh activity with a callback that records each call as one string in calls. The test then
 * queries a product, adds purchases through d_2 and refreshes. It runs the main looper after each
 * step, because the facade's results arrive as posted work. At the end it checks the recorded
 * calls and the init flag.
 */
package app.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.d_2;
import com.android.billingclient.api.m_2;
import com.android.billingclient.api.q_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingFacadeTest {

    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void start() {
        d_2.clearForTest();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingFacade.initialize(activity, new BillingCallback() {
            @Override
            public void onPurchase(String data, String signature) {
                calls.add("purchase " + data + " " + signature);
            }

            @Override
            public void onBillingError(int code) {
                calls.add("error " + code);
            }

            @Override
            public void onRestore(String data) {
                calls.add("restore " + data);
            }

            @Override
            public void onInitComplete() {
                calls.add("init");
            }
        });
        // Runs the work that initialize posted to the main looper, so it is done before any test
        // body starts.
        idle();
    }

    @Test
    public void onlyBoughtPurchasesOfQueriedProductsArePassedOn() {
        d_2.addSkuDetailsForTest(new q_2("pack", "inapp", "$2", "Pack", 2000000, "USD"));
        BillingFacade.queryProducts(new String[]{"pack"}, null);
        // The query alone leaves the init flag false. It turns true only once the posted work runs
        // in idle().
        assertFalse(BillingFacade.isBillingInitSuccess());
        idle();
        assertTrue(BillingFacade.isBillingInitSuccess());

        // Neither purchase may reach the callback: this one has purchaseState 2, and the next
        // one's sku was never queried.
        d_2.addPurchaseForTest(new m_2(purchase("pack", "pending", 2), "sig"));
        d_2.addPurchaseForTest(new m_2(purchase("unasked", "other", 1), "sig"));
        BillingFacade.refresh();
        idle();
        // Checks by prefix, so any purchase or restore call fails the test, whatever its data or
        // signature.
        assertTrue(calls.stream().noneMatch(call -> call.startsWith("purchase") || call.startsWith("restore")));

        BillingFacade.onPause(activity);
        // Pausing clears the init flag that the query set.
        assertFalse(BillingFacade.isBillingInitSuccess());
    }

    /**
     * Builds the purchase JSON by hand. For example, purchase("pack", "pending", 2) gives orderId
     * "o-pending", purchaseToken "pending" and purchaseState 2.
     */
    private static String purchase(String sku, String token, int state) {
        return "{\"sku\":\"" + sku + "\",\"orderId\":\"o-" + token + "\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":" + state + "}";
    }

    private static void idle() {
        // Runs every task queued on Robolectric's paused main looper, which runs no posted work by
        // itself.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package app.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import com.android.billingclient.api.m_2;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.s_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import analytics.AnalyticsFacade;
import util.StringDecoder;

class BillingManager implements BillingManager2.PurchaseListener {

    private static String TAG = "";

    private BillingManager2 connector;

    private boolean inAppReady = true;
    private boolean subsReady = true;

    static {
        TAG = StringDecoder.decode(new byte[]{},"");
    }

    public boolean isBillingInitSuccess() {
        return connector != null && connector.isConnected() && inAppReady && subsReady;
    }

    public String getSkuPrice(String sku) {
        return connector.getPrice(sku);
    }

    public String getSkuTitle(String sku) {
        return connector.getTitle(sku);
    }

    public long getSkuAmount(String sku) {
        return connector.getPriceAmountMicros(sku);
    }

    public String getSkuCurrency(String sku) {
        return connector.getPriceCurrencyCode(sku);
    }

    private Set<String> inAppSkus = new ArraySet<>();
    private Set<String> subsSkus = new ArraySet<>();

    private static final class Holder{
        static final BillingManager INSTANCE = new BillingManager();
    }

    public static BillingManager getInstance(){
        return Holder.INSTANCE;
    }


    public boolean launchPurchase(String sku) {
        return connector.purchase(sku);
    }

    public void querySkus(String inAppSkus[], String subsSkus[]) {
        if (inAppSkus != null) {
            this.inAppSkus.addAll(Arrays.asList(inAppSkus));
            inAppReady = false;
            querySkuDetails(StringDecoder.decode(new byte[]{},""), inAppSkus);
        }
        if (subsSkus != null) {
            this.subsSkus.addAll(Arrays.asList(subsSkus));
            subsReady = false;
            querySkuDetails(StringDecoder.decode(new byte[]{},""), subsSkus);
        }
    }

    private void querySkuDetails(final String itemType, String[] skus) {
        if (connector != null && connector.getLastResponseCode() > -1) {
            List<String> list = new ArrayList<>(Arrays.asList(skus));
            connector.querySkuDetails(itemType, list, new s_2() {
                @Override
                public void a(com.android.billingclient.api.h_2 result, List<q_2> skuDetailsList) {
                    if (result.getResponseCode() != 0) {
                        DebugLog.debug(StringDecoder.decode(new byte[]{},""),
                                StringDecoder.decode(new byte[]{},"") + itemType + StringDecoder.decode(new byte[]{},"") + result.getResponseCode() + StringDecoder.decode(new byte[]{},"") + result.hN());
                    } else if (TextUtils.equals(itemType, StringDecoder.decode(new byte[]{},""))) {
                        inAppReady = true;
                    } else {
                        subsReady = true;
                    }
                    if (inAppReady && subsReady) {
                        BillingState.listener.onInitComplete();
                    }
                }
            });
        }
    }

    @Override
    public void onConnected() {

    }

    private BillingManager() {
    }

    @Override
    public void onConsumed(String purchaseToken, int responseCode) {
        Log.d(TAG, StringDecoder.decode(new byte[]{},"") + purchaseToken + StringDecoder.decode(new byte[]{},"") + responseCode);
    }

    @Override
    public void onPurchaseUpdated(m_2 purchase) {
        Log.v(TAG, StringDecoder.decode(new byte[]{},"") + purchase.getSku());
        DebugLog.debug(TAG, StringDecoder.decode(new byte[]{},"") + purchase.toString());

        if (TextUtils.isEmpty(purchase.getSku())) {
            Log.e(TAG, StringDecoder.decode(new byte[]{},""));
            return;
        }

        if (connector.isSubscription(purchase) && subsSkus.contains(purchase.getSku())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{},""));
            AnalyticsFacade.countEvent(StringDecoder.decode(new byte[]{},""), 1, true);
            String origin = "";
            try {
                JSONObject json = new JSONObject(purchase.hZ());
                json.put(StringDecoder.decode(new byte[]{},""), BillingState.activity.getPackageName());
                origin = json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            BillingState.listener.onRestore(origin);
        } else if (inAppSkus.contains(purchase.getSku())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{},""));
            AnalyticsFacade.countEvent(StringDecoder.decode(new byte[]{},""), 1, true);
            BillingState.listener.onPurchase(purchase.hZ(), purchase.getSignature());
        }
    }

    @Override
    public void onError(int responseCode) {
        BillingState.listener.onBillingError(responseCode);
    }

    public void restorePurchases() {
        if (connector != null && connector.getLastResponseCode() == 0) {
            connector.queryPurchaseHistory(StringDecoder.decode(new byte[]{},""));
            connector.queryPurchaseHistory(StringDecoder.decode(new byte[]{},""));
        }
    }

    public void init(Activity activity) {
        connector = new BillingManager2(activity, this);
    }

    public void release(Activity activity) {
        if (connector != null) {
            connector.destroy();
            connector = null;
        }
    }

    public void onResume(Activity activity) {
    }

    public boolean hasSubscription(String sku) {
        return connector != null && connector.isSubscriptionSku(sku);
    }
}

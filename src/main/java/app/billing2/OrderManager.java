package app.billing2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.b_2;
import com.appsflyer.c_2;
import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.lifecycle.LifecycleTracker;
import app.reward.BannerAdManager;
import app.reward.InterstitialAdManager;
import app.reward.RewardedAds;
import util.StringDecoder;

/**
 * The game's ad slots and orders: slots of the types its config allows are created with the
 * game's alias as unit id; order ids the game reports are consumed.
 */
public class OrderManager {

    private static final String TAG = "OrderManager";

    // Slot types as the game numbers them
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_INTERSTITIAL = 2;
    public static final int TYPE_REWARDED = 3;

    // The key NativeBridge.pMaxCreate puts the alias under (hidden there too)
    private static final String ALIAS_KEY = StringDecoder.decode(new byte[]{}, "");

    private static final OrderManager instance = new OrderManager();

    /**
     * Replaced as a whole by applyConfig; before the first config, or after an empty one, every
     * type is refused.
     */
    private final Set<Integer> allowedTypes = new HashSet<>();

    public static OrderManager getInstance() {
        return instance;
    }

    private OrderManager() {
    }

    /**
     * Locked like the check in createStuff, so that check never sees a half-replaced set.
     */
    public synchronized void applyConfig(List<Integer> types) {
        allowedTypes.clear();
        allowedTypes.addAll(types);
    }

    public boolean create(int type, Map<String, String> params) {
        // A missing alias key gives null, which createStuff refuses.
        return createStuff(type, params.get(ALIAS_KEY));
    }

    // Hands the alias as unit id to the ad manager of that type and loads it; false when refused
    public boolean createStuff(int type, String alias) {
        // Only the type check is locked; the ad managers are called outside the lock.
        synchronized (this) {
            if (!allowedTypes.contains(type)) {
                Log.w(TAG, "slot type not allowed by the config: " + type);
                return false;
            }
        }
        // Needs the activity LifecycleTracker holds; without one, every type is refused.
        Activity activity = LifecycleTracker.getInstance().activity;
        if (activity == null || TextUtils.isEmpty(alias)) {
            Log.w(TAG, "no activity or no alias for slot type " + type);
            return false;
        }
        switch (type) {
            case TYPE_BANNER:
                BannerAdManager.getInstance().setAdUnitId(alias).destroyBannerAd();
                return true;
            case TYPE_INTERSTITIAL:
                InterstitialAdManager.getInstance().setAdUnitId(alias).load(activity);
                return true;
            case TYPE_REWARDED:
                RewardedAds.getInstance().setUnitId(alias).load(activity);
                return true;
            default:
                Log.w(TAG, "unknown slot type " + type);
                return false;
        }
    }

    public void clearPurchaseCache() {
        BillingManager.getInstance().clearPendingPurchases();
    }

    // The game's JSON list of orders, as the SDK sends them to it
    public void orderHistory(String orderList) {
        try {
            List<b_2> orders = c_2.iD().b(orderList, new TypeToken<List<b_2>>() {
            }.getType());
            // A null list is no error; nothing is consumed.
            if (orders != null) {
                for (b_2 order : orders) {
                    consume(order);
                }
            }
        } catch (Exception e) {
            // A failure in parsing or in any consume ends the list there: earlier orders stay
            // consumed and later ones are not tried.
            Log.e(TAG, "bad order list", e);
        }
    }

    // One order of the game, as JSON
    public void updateOrderState(String order) {
        try {
            consume(c_2.iD().b(order, b_2.class));
        } catch (Exception e) {
            Log.e(TAG, "bad order", e);
        }
    }

    private void consume(b_2 order) {
        // Orders without an orderId are skipped silently.
        if (order != null && !TextUtils.isEmpty(order.orderId)) {
            BillingManager.getInstance().consumeBillingIapPurchase(order.orderId);
        }
    }
}

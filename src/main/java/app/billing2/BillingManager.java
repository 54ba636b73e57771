/*
 * Coordinates in-app purchases between a billing facade, a request queue and an event bus, keeping
 * local state about which orders are pending, consumed or tracked as unexpired. registerActivity
 * must run first: it hands this object to BillingFacade as its callback and subscribes it to three
 * bus events that onEvent dispatches. A config-ready billing event loads product SKUs into the
 * facade, then refreshes and resends pending purchases. Purchases arriving through onPurchase are
 * kept in an in-memory map until a callback status removes them, and onPause/onResume move that
 * map to and from a file. A config update reconciles the tracked items against the facade's
 * purchase state and a file-backed set of consumed order ids.
 */
package app.billing2;

import app.billing.BillingFacade;
import app.billing.BillingCallback;
import app.adlistener.DelegatingListener;
import app.response.BundleResponse.BundleData;
import app.response.BundleResponse.NamedEntry;
import app.response.BundleResponse.NamedEntryLists;
import app.response.ConfigApi.ConfigItem;
import app.utils.AppUtils;
import analytics.AnalyticsFacade;
import util.StringDecoder;
import app.config2.RemoteConfig;
import app.config2.TrackingState;
import app.conversion.AppConfigHolder;
import app.events.EventBus;
import app.events.EventListener;
import app.events.FallbackEvent;
import messages.BillingMessage;
import network.BillingEventType.BillingEvent;
import network.RequestQueue;
import com.google.gson.reflect.TypeToken;
import app.api.dto.ConsumeRequest;
import app.api.dto.ConsumeRequest.CountData;
import app.api.dto.OrderRequest;
import app.api.dto.OrderRequest.OrderData;
import app.api.dto.PendingPurchase;
import app.api.dto.PendingPurchase.PendingPurchaseData;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.b_2;
import com.appsflyer.c_2;
import analytics.AppContextHolder;
import com.appsflyer.g_2;
import com.appsflyer.n_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton that is both the billing facade's callback and an event bus listener,
 * so the same instance receives purchase results and bus messages.
 */
public class BillingManager implements BillingCallback, EventListener {
    /**
     * Purchases sent to the server, keyed by an id read from the purchase JSON; entries are
     * removed by a callback status and resent by retryPendingPurchases.
     */
    private Map<String, PendingPurchase> pendingPurchases = new HashMap();
    /**
     * Last product config applied by applyPurchaseConfig; stays null until that runs, and
     * onInitComplete does nothing while it is null.
     */
    public NamedEntryLists configResponse;

    private static BillingManager instance = null;
    /**
     * Items whose ttlSeconds, read as epoch seconds, is not yet past; trackProduct keeps each item
     * at most once and removeExpiredProducts prunes them.
     */
    private final List<ConfigItem> expiringProducts = new LinkedList();
    private static String TAG = "";

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    public void init() {
    }

    /**
     * Enqueues a consume request for an order id at most once: the id is added to the saved set
     * only when enqueue returns true, so a rejected request is retried on the next call with the
     * same id.
     */
    public void consumeBillingIapPurchase(String str) {
        HashSet<String> consumedSet = loadConsumedSet();
        if (!consumedSet.contains(str)) {
            ConsumeRequest consumeRequest = new ConsumeRequest();
            ((CountData) consumeRequest.data).orderId = str;
            if (RequestQueue.getInstance().enqueue(consumeRequest)) {
                consumedSet.add(str);
                saveConsumedSet(consumedSet);
            }
        }
    }

    /**
     * Never returns null; a missing or unreadable file, or a null parse result, gives an empty
     * set.
     */
    private HashSet<String> loadConsumedSet() {
        try {
            HashSet<String> set = (HashSet) c_2.iD().b(AppUtils.readFile(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), true), new TypeToken<Set<String>>() {
            }.getType());
            return set == null ? new HashSet() : set;
        } catch (Exception e) {
            return new HashSet();
        }
    }

    /**
     * Returns false when serializing or writing fails; the callers in this class ignore the
     * result.
     */
    private boolean saveConsumedSet(HashSet<String> set) {
        try {
            AppUtils.writeFile(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), c_2.iD().bS(set), true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Subscribes to the three event types that onEvent handles; without these subscriptions no
     * billing message, billing event or config update reaches this object.
     */
    public void registerActivity(Activity activity) {
        BillingFacade.initialize(activity, this);
        EventBus.getInstance().subscribe(this, FallbackEvent.BILLING_MESSAGE);
        EventBus.getInstance().subscribe(this, FallbackEvent.BILLING_EVENT);
        EventBus.getInstance().subscribe(this, FallbackEvent.CONFIG_UPDATED);
    }

    /**
     * ttlSeconds is multiplied by 1000L so the product is computed as a long; for example
     * 2,000,000,000 seconds becomes 2,000,000,000,000 ms instead of overflowing an int.
     */
    private void trackProduct(ConfigItem configItem) {
        // Only products that have not expired yet are tracked
        if (configItem.ttlSeconds * 1000L >= ProductStore.getInstance().currentTimeMillis()) {
            // Removing before adding moves an already tracked item to the end instead of storing
            // it twice.
            this.expiringProducts.remove(configItem);
            this.expiringProducts.add(configItem);
            Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + configItem.id);
            return;
        }
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + configItem.id);
    }

    @Override
    public void onRestore(String str) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            List<ConfigItem> list = null;
            JSONObject object = new JSONObject(str);
            String string = object.getString(StringDecoder.decode(new byte[]{(byte) 22, (byte) 70, (byte) 14, (byte) 81, (byte) 65, (byte) 7, (byte) 18, (byte) 125, (byte) 5}, ""));
            if (!(TrackingState.getInstance().status == null || TrackingState.getInstance().status.items == null)) {
                list = TrackingState.getInstance().status.items;
            }
            if (list == null || list.size() == 0) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                reportOrder(object);
            } else {
                ConfigItem findProduct = findProduct(string);
                if (findProduct == null) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    reportOrder(object);
                } else if (findProduct.ttlSeconds * 1000L < ProductStore.getInstance().currentTimeMillis()) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    reportOrder(object);
                } else {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    trackProduct(findProduct);
                }
            }
            // The logged flag is true when there was no tracked item list to check against.
            StringBuilder append = new StringBuilder().append(StringDecoder.decode(new byte[]{}, "")).append(list == null || list.size() == 0);
            Log.d(TAG, append.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchase(String str, String str2) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        sendPurchase(str, str2);
    }

    @Override
    public void onBillingError(int code) {
    }

    @Override
    public void onInitComplete() {
        NamedEntryLists namedEntryLists = this.configResponse;
        if (namedEntryLists != null) {
            if (namedEntryLists.removed != null) {
                List<g_2> products = new LinkedList();
                for (NamedEntry namedEntry : namedEntryLists.removed) {
                    String price = BillingFacade.getPrice(namedEntry.value);
                    if (!TextUtils.isEmpty(price)) {
                        g_2 product = new g_2();
                        product.id = namedEntry.value;
                        product.GV = price;
                        product.GW = BillingFacade.getTitle(namedEntry.value);
                        product.type = StringDecoder.decode(new byte[]{}, "");
                        products.add(product);
                    }
                }
                DelegatingListener.getInstance().onConversionList(products);
            }
            if (namedEntryLists.added != null) {
                List<g_2> products = new LinkedList();
                for (NamedEntry namedEntry : namedEntryLists.added) {
                    String price = BillingFacade.getPrice(namedEntry.value);
                    if (!TextUtils.isEmpty(price)) {
                        g_2 product = new g_2();
                        product.id = namedEntry.value;
                        product.GV = price;
                        product.GW = BillingFacade.getTitle(namedEntry.value);
                        product.type = StringDecoder.decode(new byte[]{}, "");
                        products.add(product);
                    }
                }
                DelegatingListener.getInstance().onAppList(products);
            }
        }
    }

    @Override
    public void onEvent(FallbackEvent eventType, Object param) {
        switch (eventType) {
            case BILLING_EVENT:
                handleBillingEvent((BillingEvent) param);
                return;
            case BILLING_MESSAGE:
                handleMessage((BillingMessage) param);
                return;
            case CONFIG_UPDATED:
                syncConsumedProducts();
                return;
            default:
                return;
        }
    }

    /**
     * Reconciles tracked items with the facade's purchase state. Purchased items are reported as
     * records with expireTime in ms and tracked; for every other item its subtitle is kept as an
     * order id, and reported as unconsumed unless it is already in the consumed set. Example:
     * consumed set {A, B} and unpurchased subtitles {B, C} report C as unconsumed and save the
     * consumed set as {B}. Nothing happens when there is no item list.
     */
    private void syncConsumedProducts() {
        List<ConfigItem> list = TrackingState.getInstance().status == null ? null : TrackingState.getInstance().status.items;
        if (list != null) {
            List<n_2> linkedList = new LinkedList();
            List<b_2> linkedList2 = new LinkedList();
            HashSet<String> loadConsumedSet = loadConsumedSet();
            Set<String> hashSet = new HashSet();
            for (ConfigItem configItem : list) {
                boolean isPurchased = BillingFacade.isPurchased(configItem.id);
                if (isPurchased) {
                    n_2 purchased = new n_2();
                    purchased.id = configItem.id;
                    // The cast to long comes before the multiplication so large second values do
                    // not overflow int.
                    purchased.expireTime = ((long) configItem.ttlSeconds) * 1000;
                    linkedList.add(purchased);
                    trackProduct(configItem);
                } else {
                    hashSet.add(configItem.subtitle);
                    if (!loadConsumedSet.contains(configItem.subtitle)) {
                        b_2 unconsumed = new b_2();
                        unconsumed.id = configItem.id;
                        unconsumed.orderId = configItem.subtitle;
                        linkedList2.add(unconsumed);
                    }
                }
            }
            // Drop consumed entries that no longer belong to a configured product
            Iterator<String> it = loadConsumedSet.iterator();
            while (it.hasNext()) {
                if (!hashSet.contains(it.next())) {
                    it.remove();
                }
            }
            // The pruned set is written back so order ids that no current item uses do not build
            // up in the file.
            saveConsumedSet(loadConsumedSet);
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            // Both lists are delivered even when empty.
            DelegatingListener.getInstance().onEventList(linkedList2);
            DelegatingListener.getInstance().onRecordList(linkedList);
        }
    }

    /**
     * Only CONFIG_READY has an effect; other billing events are ignored.
     */
    private void handleBillingEvent(BillingEvent billingEvent) {
        switch (billingEvent) {
            case CONFIG_READY:
                applyPurchaseConfig();
                return;
            default:
                return;
        }
    }

    /**
     * Loads the remote config's SKU lists into the facade: added entries are passed as
     * subscription SKUs and removed entries as in-app SKUs, each null when its list is missing.
     * The public key is set before the product query. Refresh and the resend of pending purchases
     * run even when no config is available.
     */
    private void applyPurchaseConfig() {
        BundleData bundleData = RemoteConfig.getInstance().getConfig();
        NamedEntryLists namedEntryLists = (bundleData == null || bundleData.entries == null) ? null : bundleData.entries;
        if (namedEntryLists != null) {
            this.configResponse = namedEntryLists;
            String[] subsSkus;
            String[] inAppSkus;
            int i;
            if (namedEntryLists.added == null) {
                subsSkus = null;
            } else {
                subsSkus = new String[namedEntryLists.added.size()];
                for (i = 0; i < namedEntryLists.added.size(); i++) {
                    subsSkus[i] = namedEntryLists.added.get(i).value;
                }
            }
            if (namedEntryLists.removed == null) {
                inAppSkus = null;
            } else {
                inAppSkus = new String[namedEntryLists.removed.size()];
                for (i = 0; i < namedEntryLists.removed.size(); i++) {
                    inAppSkus[i] = namedEntryLists.removed.get(i).value;
                }
            }
            BillingFacade.setPublicKey(AppConfigHolder.getInstance().getConfig().publicKey);
            BillingFacade.queryProducts(inAppSkus, subsSkus);
        }
        BillingFacade.refresh();
        retryPendingPurchases();
    }

    /**
     * Sends an order built from four fields of the restored purchase JSON, each defaulting to an
     * empty string when absent. One counter is bumped before the attempt and another only when the
     * queue accepts the request.
     */
    private void reportOrder(JSONObject object) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AnalyticsFacade.countEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        OrderRequest orderRequest = new OrderRequest();
        ((OrderData) orderRequest.data).orderId = object.optString(StringDecoder.decode(new byte[]{}, ""), "");
        ((OrderData) orderRequest.data).packageName = object.optString(StringDecoder.decode(new byte[]{}, ""), "");
        ((OrderData) orderRequest.data).sku = object.optString(StringDecoder.decode(new byte[]{}, ""), "");
        ((OrderData) orderRequest.data).purchaseToken = object.optString(StringDecoder.decode(new byte[]{}, ""), "");
        if (RequestQueue.getInstance().enqueue(orderRequest)) {
            AnalyticsFacade.countEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }


    /**
     * Stores and enqueues a purchase with its signature and this app's package name. The id read
     * from the JSON is the map key that handleCallbackStatus later removes; when the JSON does not
     * parse or lacks that id, the purchase is still enqueued but is not kept, so it is never
     * resent.
     */
    private void sendPurchase(String str, String str2) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AnalyticsFacade.countEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        PendingPurchase pendingPurchase = new PendingPurchase();
        ((PendingPurchaseData) pendingPurchase.data).purchaseJson = str;
        ((PendingPurchaseData) pendingPurchase.data).signature = str2;
        ((PendingPurchaseData) pendingPurchase.data).packageName = AppContextHolder.getContext().getPackageName();
        String optString = null;
        try {
            optString = new JSONObject(((PendingPurchaseData) pendingPurchase.data).purchaseJson).optString(StringDecoder.decode(new byte[]{}, ""), "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(optString)) {
            this.pendingPurchases.put(optString, pendingPurchase);
        }
        if (RequestQueue.getInstance().enqueue(pendingPurchase)) {
            AnalyticsFacade.countEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * Linear search of the tracked items by id; TextUtils.equals tolerates null ids. Returns null
     * when there is no item list or no match.
     */
    ConfigItem findProduct(String str) {
        List<ConfigItem> list = null;
        if (!(TrackingState.getInstance().status == null || TrackingState.getInstance().status.items == null)) {
            list = TrackingState.getInstance().status.items;
        }
        if (list == null || list.size() == 0) {
            return null;
        }
        for (ConfigItem configItem : list) {
            if (TextUtils.equals(configItem.id, str)) {
                return configItem;
            }
        }
        return null;
    }

    /**
     * Maps the message type string to a handler index: the hash narrows the candidates and equals
     * confirms the match, so an unknown type leaves the index at -1 and the message is ignored.
     * The type must be non-null because hashCode is called on it.
     */
    private void handleMessage(BillingMessage billingMessage) {
        String str = billingMessage.type;
        int i = -1;
        switch (str.hashCode()) {
            case -2143118239:
                if (str.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    i = 2;
                    break;
                }
                break;
            case -181021032:
                if (str.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    i = 0;
                    break;
                }
                break;
            case 1055950126:
                if (str.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    i = 1;
                    break;
                }
                break;
            case 2058727989:
                if (str.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    i = 3;
                    break;
                }
                break;
        }
        switch (i) {
            case 0:
                checkNotice(billingMessage);
                return;
            case 1:
                handleStatus(billingMessage);
                return;
            case 2:
                removeExpiredProducts(billingMessage.payload);
                return;
            case 3:
                handleCallbackStatus(billingMessage);
                return;
            default:
                return;
        }
    }

    private void checkNotice(BillingMessage billingMessage) {
        try {
            if (new JSONObject(billingMessage.payload).has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Reads a nested result code from the payload and bumps a counter only when the code is 0; a
     * payload without the result object may log an alternate field instead. Malformed JSON or a
     * wrong field type is swallowed by the catch.
     */
    private void handleStatus(BillingMessage billingMessage) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            JSONObject reply = new JSONObject(billingMessage.payload);
            if (reply.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject result = reply.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                if (result.has(StringDecoder.decode(new byte[]{}, ""))) {
                    int code = result.getInt(StringDecoder.decode(new byte[]{}, ""));
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                    if (code == 0) {
                        AnalyticsFacade.countEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
                        return;
                    }
                    return;
                }
                return;
            } else if (reply.has(StringDecoder.decode(new byte[]{}, ""))) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + reply.getString(StringDecoder.decode(new byte[]{}, "")));
                return;
            } else {
                return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles the server's answer to a sent purchase. Code 200 bumps a counter and removes the
     * pending entry named in the reply, -1 removes it without counting, and any other code is only
     * logged, so that purchase stays pending and is resent by retryPendingPurchases. An empty id
     * removes nothing.
     */
    private void handleCallbackStatus(BillingMessage billingMessage) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            JSONObject jSONObject = new JSONObject(billingMessage.payload);
            if (jSONObject.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject jSONObject2 = jSONObject.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                if (jSONObject2.has(StringDecoder.decode(new byte[]{}, ""))) {
                    int i = jSONObject2.getInt(StringDecoder.decode(new byte[]{}, ""));
                    String str;
                    if (i == 200) {
                        AnalyticsFacade.countEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
                        str = jSONObject2.optString(StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(str)) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + i);
                            this.pendingPurchases.remove(str);
                        }
                    } else if (i == -1) {
                        str = jSONObject2.optString(StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(str)) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + i);
                            this.pendingPurchases.remove(str);
                        }
                    } else {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + i);
                    }
                }
            } else if (jSONObject.has(StringDecoder.decode(new byte[]{}, ""))) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + jSONObject.getString(StringDecoder.decode(new byte[]{}, "")));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Iterates over a copy because sendPurchase puts the entry back into the live map under its
     * id, which would break iteration over the map itself. Each entry is removed first, so a
     * purchase whose JSON has no id is dropped instead of kept twice.
     */
    private void retryPendingPurchases() {
        if (this.pendingPurchases != null && !this.pendingPurchases.isEmpty()) {

            Iterator it = new HashMap(this.pendingPurchases).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                this.pendingPurchases.remove(entry.getKey());
                PendingPurchase pendingPurchase = (PendingPurchase) entry.getValue();
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                sendPurchase(((PendingPurchaseData) pendingPurchase.data).purchaseJson, ((PendingPurchaseData) pendingPurchase.data).signature);
                it.remove();
            }
        }
    }

    /**
     * Merges the saved map into the in-memory one; entries with the same key are overwritten by
     * the saved ones. Read or parse failures leave the map unchanged.
     */
    private void restorePendingPurchases() {
        try {
            String readFile = AppUtils.readFile(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
            if (!TextUtils.isEmpty(readFile)) {

                HashMap hashMap = (HashMap) c_2.iD().b(readFile, new TypeToken<HashMap<String, PendingPurchase>>() {
                }.getType());
                if (hashMap != null && !hashMap.isEmpty()) {
                    this.pendingPurchases.putAll(hashMap);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes the map to file and then clears it in memory, so the purchases live only in the file
     * until restorePendingPurchases runs. If serialization or the write fails, the in-memory map
     * is kept.
     */
    private void savePendingPurchases() {
        try {
            if (this.pendingPurchases != null) {
                String json = c_2.iD().bS(this.pendingPurchases);
                if (!TextUtils.isEmpty(json)) {
                    AppUtils.writeFile(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), json, true);
                    this.pendingPurchases.clear();
                }
            }
        } catch (Exception e) {
        }
    }

    // Drops the purchases not yet confirmed by the server, in memory and in the saved cache
    public void clearPendingPurchases() {
        this.pendingPurchases.clear();
        savePendingPurchases();
    }

    /**
     * If the parsed payload has a certain field, nothing is pruned; a payload that does not parse
     * falls through to pruning. Expired tracked items are removed and the facade is refreshed only
     * when at least one was removed; obj serves as the removal flag.
     */
    private void removeExpiredProducts(String str) {
        Object obj = null;
        try {
            if (new JSONObject(str).has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }
        Iterator<ConfigItem> iterator = this.expiringProducts.iterator();
        while (iterator.hasNext()) {
            if (((long) iterator.next().ttlSeconds) * 1000 < ProductStore.getInstance().currentTimeMillis()) {
                iterator.remove();
                obj = 1;
            }
        }
        if (obj != null) {
            BillingFacade.refresh();
        }
    }

    public boolean isBillingInitSuccess() {
        return BillingFacade.isBillingInitSuccess();
    }

    /**
     * Restores the pending purchases that onPause saved.
     */
    public void onResume(Activity activity) {
        restorePendingPurchases();
    }

    /**
     * Saves pending purchases and empties the in-memory map until onResume restores it.
     */
    public void onPause(Activity activity) {
        savePendingPurchases();
    }
}

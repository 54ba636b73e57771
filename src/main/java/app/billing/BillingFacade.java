/*
 * Exposes billing as static calls that hand off to the BillingManager singleton. initialize must
 * run first: it sets debug logging, saves the activity and listener in the shared BillingState,
 * starts the manager and sends an analytics event. Lifecycle, query, price and purchase calls then
 * go straight to the manager. launchBillingFlow uses the saved activity to reach the UI thread.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import androidx.collection.ArrayMap;

import analytics.AnalyticsFacade;
import util.StringDecoder;

public class BillingFacade {
	/**
	 * Tag for the verbose log written by isPurchased.
	 */
	private static String TAG = StringDecoder.decode(new byte[] {}, "");

	/**
	 * 初始化Billing
	 * 
	 * @param activity
	 * @param listener
	 */
	public static void initialize(Activity activity, BillingCallback listener) {
		DebugLog.setDebug(AppUtils.isDebug(activity)); // 设置Debug状态
		// Shared state; launchBillingFlow later reads this activity, so it stays valid only while
		// this activity does.
		BillingState.activity = activity;
		BillingState.listener = listener;
		BillingManager.getInstance().init(activity);

		// Double-brace initialisation makes an anonymous ArrayMap subclass holding two entries,
		// sent as the event parameters below.
		ArrayMap<String, Object> params = new ArrayMap<String, Object>() {
			{
				put(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
				put(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
			}
		};

		AnalyticsFacade.trackMapEvent(StringDecoder.decode(new byte[] {}, ""), params);
	}

	/**
	 * @param activity
	 */
	public static void onResume(Activity activity) {
		BillingManager.getInstance().onResume(activity);
	}
	
	/**
	 * @param activity
	 */
	public static void onPause(Activity activity) {
		// Pausing calls the manager's release with the activity, the counterpart of onResume
		// above.
		BillingManager.getInstance().release(activity);
	}

	public static void setPublicKey(String publicKey) {
		// Kept only in BillingState; this method passes nothing to the manager directly.
		BillingState.licenseKey = publicKey;
	}

	/**
	 * 返回Billing Manager是否初始化成功
	 */
	public static boolean isBillingInitSuccess() {
		return BillingManager.getInstance().isBillingInitSuccess();
	}

	/**
	 * 查询产品信息
	 * 
	 * @param inApps
	 * @param subs
	 */
	public static void queryProducts(String[] inApps, String[] subs) {
		BillingManager.getInstance().querySkus(inApps, subs);
	}

	/**
	 * 刷新当前订单
	 */
	public static void refresh() {
		BillingManager.getInstance().restorePurchases();
	}

	/**
	 * 在UI线程上启动订单流程
	 * 
	 * @param productId
	 */
	public static void launchBillingFlow(final String productId) {
		// Posted through the activity saved by initialize, so this returns before the purchase
		// flow starts.
		BillingState.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BillingManager.getInstance().launchPurchase(productId);
			}
		});
	}

	/**
	 * 获取产品的价格
	 * 
	 * @param productId
	 */
	public static String getPrice(String productId) {
		return BillingManager.getInstance().getSkuPrice(productId);
	}

	/**
	 * 获取产品的标题
	 * 
	 * @param productId
	 */
	public static String getTitle(String productId) {
		return BillingManager.getInstance().getSkuTitle(productId);
	}

	/**
	 * 判断产品是否是已经购买了
	 * 
	 * @param productId
	 */
	public static boolean isPurchased(String productId) {
		// Purchased state comes from hasSubscription and is logged at verbose level before being
		// returned.
		boolean isPurchased = BillingManager.getInstance().hasSubscription(productId);
		Log.v(TAG, productId + StringDecoder.decode(new byte[] {}, "") + isPurchased);
		return isPurchased;
	}

	/**
	 * @param productId
	 */
	public static long getPurchaseTime(String productId) {
		return BillingManager.getInstance().getSkuAmount(productId);
	}

	/**
	 * @param productId
	 */
	public static String getDescription(String productId) {
		return BillingManager.getInstance().getSkuCurrency(productId);
	}

}

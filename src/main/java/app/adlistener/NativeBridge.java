/*
 * Static entry points that the game's script layer calls, each forwarding to an ad, billing,
 * analytics, device, vibration or order component. Query methods come in pairs: a plain version
 * returns the value, and a callback version computes the same value at once and sends it back
 * through ExportJavaFunction.CallBackToJS with the caller's cb handle. Showing ads, vibration,
 * MobclickAgent events and opening the store are queued on the handler from AppContextHolder, so
 * those calls return before the work runs. All lasting state lives in the singletons reached here;
 * init switches on LifecycleTracker, whose activity field showMediationDebugger and openAppInPlay
 * read.
 */
package app.adlistener;

import analytics.AnalyticsFacade;
import app.billing.BillingFacade;
import app.billing2.BillingManager;
import app.billing2.OrderManager;
import app.billing2.ProductStore;
import app.config.ServerConfig;
import app.reward.AdManager;
import util.StringDecoder;
import app.utils.AppUtils;
import app.utils.LaunchMaskOverlay;
import app.utils.AppInfo;
import app.utils.DeviceInfo;
import app.utils.PushManager;
import app.utils.VibrationHelper;
import app.lifecycle.LifecycleTracker;
import analytics.AppContextHolder;
import com.google.gson.reflect.TypeToken;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.c_2;
import com.appsflyer.k_2;
import com.appsflyer.p_2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no instance state: every member is static, and each call reaches its collaborator through
 * getInstance() or a static facade.
 */
public class NativeBridge {

    /**
     * Shared log tag for every Log call in this class.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * 初始化
     */
    public static void init(String countryISPCode) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        //通用工作1、记录活动的Activity，通过它可以含显示广告
        LifecycleTracker.getInstance().enabled = true;
        //通用工作2、延迟10毫秒后：初始化推送和渲染通知；初始化广告监听
        AppContextHolder.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PushManager.getInstance().init();
                LaunchMaskOverlay.getInstance().hide();
                DelegatingListener.getInstance().dispatchPending();
            }
        }, 10);
    }

    public static void onLoginSuccess(String userId, String areaName) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Runs on the caller's thread, with no handler hop.
        AnalyticsFacade.onLoginSuccess(userId, areaName);
    }

    /**
     * 返回视屏广告是否已经准备好
     */
    public static boolean hasRewardedVideoAd(String adAction) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Synchronous check answered on the calling thread, unlike showRewardedVideoAd, which is
        // queued.
        return AdManager.getInstance().hasRewardedVideo(adAction);
    }

    /**
     * 返回视屏广告是否已经准备好・JS导出
     */
    public static void callbackHasRewardedVideoAd(Object cb, String adAction) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The readiness is read now, not later, and handed back to script with the caller's cb
        // handle and a decoded string.
        final boolean hasRewardedVideo = AdManager.getInstance().hasRewardedVideo(adAction);
        ExportJavaFunction.CallBackToJS(cb,StringDecoder.decode(new byte[]{}, ""),hasRewardedVideo);
    }

    /**
     * 播放视屏广告
     */
    public static void showRewardedVideoAd(String adAction) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Copied into a final local so the anonymous Runnable can capture it.
        final String finalAdAction = adAction;
        // Queued, so this returns before AdManager acts; whether an ad is actually ready is
        // decided when the task runs.
        AppContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showRewardedVideo(finalAdAction);
            }
        });
    }

    /**
     * 返回插页广告是否已经准备好
     */
    public static boolean hasInterstitialAd(String adAction) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdManager.getInstance().hasInterstitialAd(adAction);
    }

    /**
     * 返回插页广告是否已经准备好・JS导出
     */
    public static void callbackHasInterstitialAd(Object cb, String adAction) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Same pattern as callbackHasRewardedVideoAd, using the interstitial check.
        final boolean hasInterstitialAd = AdManager.getInstance().hasInterstitialAd(adAction);
        ExportJavaFunction.CallBackToJS(cb, StringDecoder.decode(new byte[]{}, ""), hasInterstitialAd);
    }

    /**
     * 播放插页广告
     */
    public static void showInterstitialAd(String adAction) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        final String finalAdAction = adAction;
        // Queued on the same handler as the other ad calls, so their order of calls is kept.
        AppContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showInterstitialAd(finalAdAction);
            }
        });
    }

    /**
     * 播放横幅广告
     */
    public static void showBannerAd(int bannerAdAlign) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        final int finalBannerAdAlign = bannerAdAlign;
        // The alignment int reaches AdManager unchanged.
        AppContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showBannerAd(finalBannerAdAlign);
            }
        });
    }

    /**
     * 隐藏横幅广告
     */
    public static void dismissBannerAd() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Calls destroyBannerAd, and because Handler.post runs tasks in FIFO order, a showBannerAd
        // posted earlier runs before this removal.
        AppContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().destroyBannerAd();
            }
        });
    }

    /**
     * 统计事件
     */
    public static void logEvent(String id) {
        // Defaults subEnable to false.
        logEvent(id, false);
    }

    /**
     * 统计事件
     */
    public static void logEvent(String id, boolean subEnable) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + id + StringDecoder.decode(new byte[]{}, "") + subEnable);
        // An id equal to the decoded string is logged and then dropped.
        if(StringDecoder.decode(new byte[]{}, "").equals(id)) {
            return;
        }
        // The count is fixed at 1 per call.
        AnalyticsFacade.countEvent(id, 1, subEnable);
    }

    /**
     * 统计游戏状态的事件
     */
    public static void logEventStatus(String id, String status) {
        logEventStatus(id, status, false);
    }

    /**
     * 统计游戏状态的事件
     */
    public static void logEventStatus(String id, String status, boolean subEnable) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + id + StringDecoder.decode(new byte[]{}, "") + status + StringDecoder.decode(new byte[]{}, "") + subEnable);
        // Same id filter as logEvent; the status string is passed as the event's value.
        if(StringDecoder.decode(new byte[]{}, "").equals(id)) {
            return;
        }
        AnalyticsFacade.trackStringEvent(id, status, subEnable);
    }

    /**
     * 统计游戏正常状态的事件（数量不限）・JS导出
     * eventBMap is json
     */
    public static void logEventNormal(String id, String eventBMap) {
        logEventNormal(id, eventBMap, false);
    }

    /**
     * 统计游戏正常状态的事件（数量不限）・JS导出
     * eventBMap is json
     */
    public static void logEventNormal(String id, String eventBMap, boolean subEnable) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + id + StringDecoder.decode(new byte[]{}, "") + subEnable);
        // TextUtils.isEmpty also covers null, so a missing payload logs an error and sends
        // nothing.
        if(TextUtils.isEmpty(eventBMap)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        try {
            // The JSON is turned into a HashMap<String,Object> by c_2.iD().b, with the TypeToken
            // giving that target type; any exception from this or from tracking is printed and
            // swallowed, so a bad payload drops the event.
            HashMap<String,Object> mapB = c_2.iD().b(eventBMap, new TypeToken<HashMap<String,Object>>(){}.getType());
            AnalyticsFacade.trackMapEvent(id, mapB, subEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计游戏正常状态的事件（数量不限）・JS导出
     * eventBMap is map
     */
    public static void logEventNormal(String id, Map<String,Object> eventBMap) {
        logEventNormal(id, eventBMap, false);
    }

    /**
     * 统计游戏正常状态的事件（数量不限）・JS导出
     * eventBMap is map
     */
    public static void logEventNormal(String id, Map<String,Object> eventBMap, boolean subEnable) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + id + StringDecoder.decode(new byte[]{}, "") + subEnable);
        // Unlike the JSON overload, the map is passed on with no null or empty check.
        AnalyticsFacade.trackMapEvent(id, eventBMap, subEnable);
    }

    // 只输出日志
    public static void setLogDebug(boolean debug) {
        // Only logs; no setting changes.
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + debug);
    }

    // 上报错误
    public static void reportError(String error) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The error text is forwarded to k_2.reportError unchanged.
        k_2.reportError(error);
    }


    // 1、============使用说明============
    // 您可以通过调用下列方法统计游戏内用户行为事件：
    // 通过SDK埋点的点击事件，并以默认策略中的模式发送。
    public static void onEvent(String eventId)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        final String finalEventId = eventId;
        AppContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The context is fetched when the task runs, not when onEvent is called.
                MobclickAgent.onEvent(AppContextHolder.getContext(), finalEventId);
            }
        });
    }


    // 2、通过SDK埋点的点击事件，并以默认策略中的模式发送
    public static void onEvent(String eventId, String eventLabel)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        final String finalEventId = eventId;
        final String finalEventLabel = eventLabel;
        AppContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(AppContextHolder.getContext(), finalEventId, finalEventLabel);
            }
        });
    }


    // 3、通过SDK埋点的点击事件，以用户自定义的模式发送
    public static void onEventMap(String eventId, String eventMap)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // A null result from jsonToMap means no event is posted at all.
        Map<String,String> finalEventMap = AppUtils.jsonToMap(eventMap);
        if(finalEventMap != null){
            final String finalEventId = eventId;
            AppContextHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // finalEventMap is never reassigned, so the inner class may capture it without
                    // the final keyword.
                    MobclickAgent.onEvent(AppContextHolder.getContext(), finalEventId, finalEventMap);
                }
            });
        }
    }

    // 3、通过SDK埋点的点击事件，以用户自定义的模式发送
    public static void onEventMap(String eventId, Map<String,String> eventMap)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // A null map is skipped silently.
        if(eventMap != null){
            final String finalEventId = eventId;
            final Map<String,String> finalEventMap = eventMap;
            AppContextHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEvent(AppContextHolder.getContext(), finalEventId, finalEventMap);
                }
            });
        }
    }

    // 4、通过SDK埋点的点击事件，以用户自定义的模式发送
    public static void onEventValue(String eventId, String eventMap, int value)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Map<String,String> finalEventMap = AppUtils.jsonToMap(eventMap);
        // Unlike onEventMap, a null parse becomes an empty map, so the event and its value are
        // still sent.
        if(finalEventMap == null) {
            finalEventMap = new HashMap<>();
        }

        // Hands off to the map overload, which does the posting.
        onEventValue(eventId, finalEventMap, value);
    }

    // 4、通过SDK埋点的点击事件，以用户自定义的模式发送
    public static void onEventValue(String eventId, Map<String,String> eventMap, int value)
    {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if(eventMap != null){
            final String finalEventId = eventId;
            final Map<String,String> finalEventMap = eventMap;

            final int finalValue = value;
            AppContextHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // For example, onEventValue("id", map, 5) posts one call carrying 5 as the
                    // numeric value.
                    MobclickAgent.onEventValue(AppContextHolder.getContext(), finalEventId, finalEventMap, finalValue);
                }
            });
        }
    }

    public static void gameLog(String event){
        // The game's text is logged as is, with no prefix.
        Log.v(TAG, event);
    }

    /**
     * 返回商店是否初始化完成
     */
    public static boolean isBillingInitSuccess() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Synchronous; reflects the billing state at the moment of the call.
        return BillingManager.getInstance().isBillingInitSuccess();
    }

    /**
     * 返回商店是否初始化完成。JS导出
     */
    public static void callbackIsBillingInitSuccess(Object cb) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        final boolean billingInitSuccess = BillingManager.getInstance().isBillingInitSuccess();
        ExportJavaFunction.CallBackToJS(cb, StringDecoder.decode(new byte[]{}, ""), billingInitSuccess);
    }

    /**
     * 启动一个购买流程
     */
    public static void launchBillingFlow(String productId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + productId);
        // Purchases start through BillingFacade, while the other billing calls here go to
        // BillingManager.
        BillingFacade.launchBillingFlow(productId);
    }

    /**
     * 消耗一个收据
     */
    public static void consumeBillingIapPurchase(String receiptJson) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + receiptJson);
        // The receipt JSON is passed through unparsed.
        BillingManager.getInstance().consumeBillingIapPurchase(receiptJson);
    }

    /**
     * 网络可用（是否联网）
     */
    public static boolean isNetworkAvailable() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Context context = AppContextHolder.getContext();
        // Reads connectivity through DeviceInfo using the application context.
        return DeviceInfo.isNetworkConnected(context);
    }

    /**
     * 网络可用（是否联网）。 JS导出
     */
    public static void callbackIsNetworkAvailable(Object cb) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Context context = AppContextHolder.getContext();
        final boolean available = DeviceInfo.isNetworkConnected(context);
        ExportJavaFunction.CallBackToJS(cb, StringDecoder.decode(new byte[]{}, ""), available);
    }

    /**
     * 国家地区代码，国际标准ISO 3166-1
     * ISO3166国家地区编码
     */
    public static String countryLanguageCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Taken from the resources' configuration, not from Locale.getDefault() as countryCode
        // does, so the two can differ.
        String language = AppContextHolder.getContext().getResources().getConfiguration().locale.toString();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + language);
        // An empty locale string skips reshaping and is returned as is.
        if(!TextUtils.isEmpty(language)) {
            // String.replace swaps every literal occurrence of one decoded token for another.
            language = language.replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            // String.split treats its argument as a regular expression.
            String[] arr = language.split(StringDecoder.decode(new byte[]{}, ""));
            // With three or more parts, only parts 0 and 1 are kept, joined by a decoded
            // separator; two or fewer parts leave the replaced string untouched.
            if(arr.length > 2) {
                language = arr[0] + StringDecoder.decode(new byte[]{}, "") + arr[1];
            }
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + language);
        return language;
    }

    /**
     * 国家地区代码，国际标准ISO 3166-1
     * ISO3166国家地区编码。 JS导出
     */
    public static void callbackCountryLanguageCode(Object cb) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Reuses countryLanguageCode, so its log lines repeat here.
        final String languageCode = countryLanguageCode();
        ExportJavaFunction.CallBackToJS(cb, StringDecoder.decode(new byte[]{}, ""), languageCode);
    }

    /**
     * 国家地区代码，国际标准(ISO 3166-1)
     * 手机所在地区
     */
    public static String countryCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // Locale.getCountry() returns an empty string when the default locale has no country.
        String countryCode = Locale.getDefault().getCountry();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + countryCode);
        return countryCode;
    }

    /**
     * 国家地区代码，国际标准(ISO 3166-1)
     * 手机所在地区。 JS导出
     */
    public static void callbackCountryCode(Object cb) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        final String countryCode = countryCode();
        ExportJavaFunction.CallBackToJS(cb, StringDecoder.decode(new byte[]{}, ""), countryCode);
    }

    /**
     * 国家地区代码，国际标准(ISO 3166-1)
     * 用户ip出口地
     */
    public static String ipCountryCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // Comes from ServerConfig, not from the device, so it can differ from countryCode.
        String ipCountryCode = ServerConfig.getInstance().getIpCountryCode();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + ipCountryCode);
        return ipCountryCode;
    }

    /**
     * 国家地区代码，国际标准(ISO 3166-1)
     * 用户ip出口地。 JS导出
     */
    public static void callbackIpCountryCode(Object cb) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Reads ServerConfig directly rather than calling ipCountryCode, so that method's logging
        // is skipped.
        final String ipCountryCode = ServerConfig.getInstance().getIpCountryCode();
        ExportJavaFunction.CallBackToJS(cb, StringDecoder.decode(new byte[]{}, ""), ipCountryCode);
    }

    /**
     * 当前服务器时间
     */
    public static double serverTimeMillis() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The long is widened to double for the script side; this is exact for any value below
        // 2^53.
        return ProductStore.getInstance().getServerTimeMillis();
    }

    /**
     * 当前服务器时间
     */
    public static long serverTimeMillisLong() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return ProductStore.getInstance().getServerTimeMillis();
    }

    /**
     * 当前服务器时间
     * JS导出
     */
    public static void callbackServerTimeMillis(Object cb) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The callback sends the long value, not the double.
        final long serverTimeMillis = ProductStore.getInstance().getServerTimeMillis();
        ExportJavaFunction.CallBackToJS(cb, StringDecoder.decode(new byte[]{}, ""), serverTimeMillis);
    }

    // 展示聚合平台测试工具
    public static void showMediationDebugger() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try{
            // The activity currently tracked by LifecycleTracker is passed to p_2.l; any exception
            // is printed and swallowed.
            p_2.l(LifecycleTracker.getInstance().activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 震动 开始振动，用于一次性震动
     * 参数 时间(毫秒)
     * 参数 振幅
     */
    public static void vibrateOneShot(int millisecond, int amp) {
        // No logging here; duration and amplitude reach VibrationHelper unchanged.
        final int finalMillisecond = millisecond;
        final int finalAmp = amp;
        AppContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.vibrateOneShot(AppContextHolder.getContext(), finalMillisecond, finalAmp);
            }
        });
    }

    /**
     * 震动 开始波形振动
     * 参数 暂停时间：振动时间：暂停时间：振动时间...
     * 参数 重复振动的索引
     */
    public static void vibrateWaveform(String patternJson, int repeat) {
        final String finalPatternJson = patternJson;
        final int finalRepeat = repeat;
        AppContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The pattern JSON is handed to VibrationHelper only when the task runs.
                VibrationHelper.vibrateFromJson(AppContextHolder.getContext(), finalPatternJson, finalRepeat);
            }
        });
    }

    /**
     * 震动取消
     */
    public static void vibrateCancel() {
        AppContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Queued on the same handler as the start calls, so a cancel after a start runs
                // after it.
                VibrationHelper.cancelVibration(AppContextHolder.getContext());
            }
        });
    }

    /**
     * pMax 获取当前环境设置的配置
     * 可以用于动态广告位获取
     */
    public static void pMaxGetConfig(String json){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Starts empty; applyConfig is called only if at least one type was read.
        List<Integer> types = new ArrayList<>();
        try {
            // A null or invalid json throws inside the try, leaving the list empty, so nothing is
            // applied.
            JSONObject config = new JSONObject(json);
            // getJSONArray throws if the decoded key is missing or does not hold an array.
            JSONArray typeArray = config.getJSONArray(StringDecoder.decode(new byte[]{6, 11, 92, 83, 62, 91, 1, 23}, ""));
            for (int i = 0; i < typeArray.length(); i++) {
                // Each element is cast to Integer; for example, with an array of 1, 2 and a
                // string, the string's ClassCastException is caught and applyConfig still receives
                // 1 and 2.
                types.add((Integer) typeArray.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(types.size() > 0) {
            OrderManager.getInstance().applyConfig(types);
        }
    }

    /**
     * pMax 创建广告实例
     * aType 广告位类型
     * code 请求代码，可以传空
     */
    public static void pMaxCreate(int aType, String alias, String code) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            // A fresh parameter map is built on each call.
            Map<String, String> pMaxParam = new HashMap<>();
            // The alias is always stored, even when null, since HashMap accepts null values.
            pMaxParam.put(StringDecoder.decode(new byte[]{}, ""), alias);
            // The code is stored only when non-empty, so for null or an empty code the map has no
            // entry for it.
            if (!TextUtils.isEmpty(code)) {
                pMaxParam.put(StringDecoder.decode(new byte[]{}, ""), code);
            }
            // Exceptions from create are printed and swallowed, so script gets no failure signal.
            OrderManager.getInstance().create(aType, pMaxParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * stuff 创建广告实例
     * aType 广告位类型
     */
    public static void stuffCreate(int aType, String alias) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            // Same swallow-and-print handling as pMaxCreate, without a parameter map.
            OrderManager.getInstance().createStuff(aType, alias);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存（没有消费掉的订单）
     */
    public static void clearPurchaseCache() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        OrderManager.getInstance().clearPurchaseCache();
    }

    /**
     * 订单历史
     */
    public static void orderHistory(String orderListIn) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The order list string is passed through unparsed.
        OrderManager.getInstance().orderHistory(orderListIn);
    }

    /**
     * 更新订单的状态
     */
    public static void updateOrderState(String order) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The order string is passed through unparsed.
        OrderManager.getInstance().updateOrderState(order);
    }

    /**
     * 在应用商店打开应用，包名为空时使用本应用的包名
     */
    public static void openAppInPlay(String packageName) {
        AppContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // packageName is read when the task runs; null or empty falls back to this app's
                // own package.
                String marketPackage = packageName;
                if (TextUtils.isEmpty(packageName)) {
                    marketPackage = AppInfo.getPackageName(AppContextHolder.getContext());
                }
                // Uses the tracked activity and the market parameter from ServerConfig as they
                // stand when the task runs.
                AppUtils.openMarket(LifecycleTracker.getInstance().activity, marketPackage, ServerConfig.getInstance().getMarketParam());
            }
        });
    }
}

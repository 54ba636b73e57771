/*
 * Decides whether tracking is enabled and pushes that flag to DelegatingListener. updateState
 * stores or merges server config, pushes and persists the flag when it changes, records it in
 * lastEnabled and publishes CONFIG_UPDATED. Before any config, isEnabled returns lastEnabled when
 * FeatureFlags is unsupported, else the stored boolean defaulting to whether o_2.iF is non-empty;
 * syncEnabled pushes that fallback. setDeviceId forwards non-empty ids to the listener.
 */
package app.config2;

import android.text.TextUtils;
import android.util.Log;

import analytics.AppContextHolder;
import com.appsflyer.o_2;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import app.adlistener.DelegatingListener;
import app.events.EventBus;
import app.events.FallbackEvent;
import app.response.ConfigApi;
import app.billing2.FeatureFlags;
import app.lifecycle.LifecycleTracker;
import app.utils.AppUtils;
import util.StringDecoder;

/**
 * 追踪状态管理器单例类
 * - 维护追踪开关的状态，同步服务器下发的配置，并把开关保存到本地缓存
 * - 设备Id管理
 * 实现要点：
 * - 使用单例模式确保全局唯一状态
 * - 有配置时取配置的开关，否则按Feature、读取到的flag和本地缓存决定是否开启追踪
 */
public class TrackingState {

    /*单例*/
    private static final TrackingState instance;
    private static String TAG = "";

    static
    {
        TAG = StringDecoder.c(new byte[]{}, "");
        instance = new TrackingState();
    }

    /**
     * Becomes true after the first updateState and is never reset; it gates the one-time write and
     * the re-push below.
     */
    private boolean configSent = false;

    public ConfigApi.ConfigBundle  status = null;
    public boolean lastEnabled = false; /*用于标记上次读取的情况*/
    public String deviceId;
    /**
     * Set only by isEnabled, when the pre-config value came out true.
     */
    private boolean cachedEnabled = false;  /*用于标记本地Flag缓存的情况*/

    /*单例*/
    public static TrackingState getInstance() {
        return instance;
    }

    public void updateState(ConfigApi.ConfigBundle configure, JSONObject storedConfig) {

        /** 1.如果上一次的值为空，直接赋值，否则合并本次配置*/
        if (this.status == null) {
            // The first config is kept as is; later ones are merged into that same object along
            // with storedConfig.
            this.status = configure;
        } else {
            this.status.merge(configure,storedConfig);
        }

        /** 2.如果本次配置和上次不一样，更新adSDK的Flag标识*/
        if (this.status.enabled != lastEnabled) {
            /*更新Ad的Listener的Flag开关*/
            DelegatingListener.getInstance().setDebugFlag(this.status.enabled);
            /** 保存开关到本地缓存*/
            AppUtils.setBoolean(AppContextHolder.getContext(), StringDecoder.c(new byte[]{}, ""), status.enabled);
        } else {
            /*如果服务器关闭了，但是本地有曾经开启过的标记，则更新adSDK*/
            if (!this.status.enabled && !configSent && this.cachedEnabled) {
                // Covers a listener that may have been given true from the cached flag: e.g.
                // cachedEnabled true and the first config says disabled, so enabled equals
                // lastEnabled (false) yet false is pushed once.
                DelegatingListener.getInstance().setDebugFlag(this.status.enabled);
            }
        }

        /*保存当前的开关状态*/
        this.lastEnabled = this.status.enabled;
        /*第一次收到配置后保存开关到本地缓存*/
        if (!configSent) {
            // On the first update the flag is persisted even when it did not change, so storage
            // matches the server after one response.
            AppUtils.setBoolean(AppContextHolder.getContext(), StringDecoder.c(new byte[]{}, ""), status.enabled);
            configSent = true ;
        }


        // 尝试上报开关的flag被打开
        if (this.isEnabled()) {
            // Status is non-null and lastEnabled was just set, so isEnabled here returns the new
            // status.enabled.
            MobclickAgent.onEvent(AppContextHolder.getContext(), StringDecoder.c(new byte[]{}, ""), StringDecoder.c(new byte[]{}, ""));
       }
        // Published with a null parameter after the flag is stored.
        EventBus.getInstance().publish(FallbackEvent.CONFIG_UPDATED, null);

    }

    public void setDeviceId(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            this.deviceId = deviceId; /*保留DeviceId*/
            Log.v(TAG, StringDecoder.c(new byte[]{}, "") + deviceId);
            DelegatingListener.getInstance().onUserIdSet(deviceId);  /*更新ad的userId*/
        }
    }

    /**
     * 1.设置好开关flag
     */
    public void syncEnabled() {
        /** 本地还没有配置时，如果已启用，则把开关flag传递给ad */
        if (null == this.status) {
            // Only before any config; afterwards updateState pushes the flag.
            if (LifecycleTracker.getInstance().enabled) {
                DelegatingListener.getInstance().setDebugFlag(isEnabled());
            }
        }
    }

    // Read the tracking flag and log the value
    private boolean readTrackingFlag() {
        boolean ret = false;
        String flag = o_2.iF();
        Log.v(TAG, StringDecoder.c(new byte[]{}, "") + flag);
        // Any non-empty value counts as enabled.
        if (!TextUtils.isEmpty(flag)) {
            ret = true;
        }
        return ret;
    }

    public boolean isEnabled() {
        if (this.status != null) {
            // After updateState this equals status.enabled.
            return lastEnabled;  /**全局有值，取全局值*/
        }

        /*自定义ab规则*/
        if(!FeatureFlags.getInstance().isSupported()){
            // lastEnabled starts false, so without the feature this is false until a config
            // arrives.
            return lastEnabled;
        }

        boolean readFlag = readTrackingFlag();
        /*读取本地缓存的开关，没有时使用读取到的flag*/
        boolean state = AppUtils.getBoolean(AppContextHolder.getContext(), StringDecoder.c(new byte[]{}, ""), readFlag);
        if (state) {
            this.cachedEnabled = true;
        }
        return state;
    }

    public String getDeviceId() {
        return this.deviceId;
    }


    public float getMaxPercent(){
        // A fixed 100.
        return 100;
    }
}

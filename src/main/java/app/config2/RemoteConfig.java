/*
 * Keeps one bundle config in memory, filled from session responses or, when none is held, from a
 * JSON copy cached in a file. onResponse replaces the bundle when a response carries one,
 * publishes a billing config-ready event, then sends one value per attribute to o_2.h.
 * saveConfigJson writes a nested JSON object to the file that loadCachedConfig later parses
 * through c_2, so both must use the same file key. getConfig loads lazily, while getThreshold only
 * reads what is already in memory.
 */
package app.config2;

import android.text.TextUtils;

import com.appsflyer.c_2;
import analytics.AppContextHolder;
import com.appsflyer.o_2;

import app.api.ApiResponse;
import app.events.EventBus;
import app.events.FallbackEvent;
import app.response.BundleResponse;
import network.BillingEventType.BillingEvent;
import app.utils.AppUtils;
import util.StringDecoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RemoteConfig {

    private static final String TAG ;  /*静态字符定义*/
    static {
        TAG = StringDecoder.c(new byte[]{}, "");
    }
    private static final RemoteConfig instance = new RemoteConfig();
    /**
     * Stays null until a response brings a bundle or getConfig finds a cached one; nothing here
     * clears it again.
     */
    private BundleResponse.BundleData config = null;

    private String lastVersion = "";

    // Global singleton instance
    public static RemoteConfig getInstance() {
        return instance;
    }

    public void onResponse(ApiResponse response) {

        /*如果没有数据，则不需要执行任何的操作*/
        if (response.data == null) return;

        /*把本次请求的数据赋值给本地变量*/
        if (((ApiResponse.SessionData)response.data).bundle != null)
        {
            // Only a non-null bundle replaces config, and only then is the event published; a
            // response without one keeps the earlier or cached value.
            this.config = ((ApiResponse.SessionData)response.data).bundle;
            EventBus.getInstance().publish(FallbackEvent.BILLING_EVENT, BillingEvent.CONFIG_READY);
        }
        /*获取ab配置*/
        getConfig();
        /*取出每个属性对应的值*/
        if (this.config != null && this.config.version != null) {

            try {
                Iterator<Map.Entry<String, Map<String, String>>> it = this.config.attributes.entrySet().iterator();
                Map<String, String> channelAb = new HashMap<>();
                while (it.hasNext()) {
                    Map.Entry<String, Map<String, String>> entry = it.next();
                    // Each attribute maps to its inner map's value under one decoded key, or null
                    // when that key is missing, e.g. {a:{k:v}} gives {a:v}; a null attributes map
                    // throws and the catch below ends the step.
                    channelAb.put(entry.getKey(), entry.getValue().get(StringDecoder.c(new byte[]{}, "")));
                }
                //埋点到 af
                if (!channelAb.isEmpty()) {
                    // Nothing is sent when there are no attributes.
                    o_2.h(channelAb);
                }
            } catch (Exception e) {
            }
        }
    }

    public void saveConfigJson(String configJson) {
        try {
            // A parse failure or a missing outer object lands in the outer catch, so nothing is
            // written.
            JSONObject json = new JSONObject(configJson);
            JSONObject attr = json.getJSONObject(StringDecoder.c(new byte[]{}, ""));
            try {
                if (attr.has(StringDecoder.c(new byte[]{}, ""))) {
                    JSONObject configObj = attr.getJSONObject(StringDecoder.c(new byte[]{}, ""));
                    // getString throws when the field is absent, so such an object is not cached.
                    if (!TextUtils.isEmpty(configObj.getString(StringDecoder.c(new byte[]{}, "")))) {
                        String abConfig = configObj.toString();
                        if (!TextUtils.isEmpty(abConfig)) { /*缓存 Ab 到本地*/
                            AppUtils.writeFile(AppContextHolder.getContext(),StringDecoder.c(new byte[]{}, ""), abConfig, true);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     *
     * 内存中为空时读取本地缓存
     * 不为空时直接返回
     * */
    public BundleResponse.BundleData getConfig() {

        if(this.config == null) { /** 内存中没有值时读本地数据*/
            // When the cache is empty or has no version, config stays null and the file is read
            // again on the next call.
            this.config = loadCachedConfig();
        }
        return this.config;
    }

    public float getThreshold(){

        try{
            // Reads the field without calling getConfig, so it returns 0 until a response or a
            // getConfig call has filled config; metricWeight is narrowed from double to float.
            if(config != null && config.metric != null){
                double threshold = config.metric.metricWeight ;
                return (float) threshold;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return 0 ;
    }


    // Load the locally cached config, if available
    private BundleResponse.BundleData loadCachedConfig() {
        BundleResponse.BundleData localConfig = null;
        String json = AppUtils.readFile(AppContextHolder.getContext(),StringDecoder.c(new byte[]{}, ""),true); //本地缓存的远端数据，json格式
        if (!TextUtils.isEmpty(json)) {
            c_2 objMapper = c_2.iD();
            BundleResponse.BundleData bundle = objMapper.b(json,BundleResponse.BundleData.class);
            // A parsed bundle without a version counts as no cache.
            if (bundle != null && bundle.version != null){
                localConfig = bundle ;
            }
        }
        return localConfig;
    }


}

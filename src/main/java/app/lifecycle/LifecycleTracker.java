package app.lifecycle;

import app.billing.BillingFacade;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.utils.DeviceInfo;

import analytics.AnalyticsFacade;

import app.bus.EventType;
import app.bus.EventBus;

import com.appsflyer.d_2;
import com.appsflyer.k_2;
import com.appsflyer.o_2;
import com.appsflyer.p_2;

import app.billing2.BillingManager;

import app.conversion.AppConfigHolder;
import app.conversion.ConfigHolder;
import app.conversion.ConfigManager;

import app.config2.RemoteConfig;
import app.config2.SessionStore;
import app.config2.TrackingState;

import app.events.FallbackEvent;

import util.StringDecoder;

public class LifecycleTracker {

    private static final LifecycleTracker instance = new LifecycleTracker();

    public static LifecycleTracker getInstance() {
        return instance;
    }

    private LifecycleTracker() {

    }

    public boolean isSdkEnabled() {
        return com.appsflyer.a_2.iC();
    }


    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if(isSdkEnabled())
            BillingManager.getInstance().registerActivity(activity);
    }

    public void onActivityResumed(@NonNull Activity activity){
        if(isSdkEnabled()){
            EventBus.getInstance().publish(EventType.ACTIVITY_RESUMED, null);
            k_2.onResume(activity);
            o_2.onResume();
            BillingFacade.onResume(activity);
            p_2.onResume(activity);
            BillingManager.getInstance().onResume(activity);
         }else{
            app.events.EventBus.getInstance().publish(FallbackEvent.ACTIVITY_RESUMED, null);
            k_2.onResume(activity);
            o_2.onResume();
            p_2.onResume(activity);
        }
    }

    public void onActivityPaused(@NonNull Activity activity) {
        if(isSdkEnabled()){
            EventBus.getInstance().publish(EventType.ACTIVITY_PAUSED, null);
            k_2.onPause(activity);
            o_2.onPause();
            p_2.onPause(activity);
            BillingManager.getInstance().onPause(activity);
        }else{
            app.events.EventBus.getInstance().publish(FallbackEvent.ACTIVITY_PAUSED, null);
            k_2.onPause(activity);
            o_2.onPause();
            p_2.onPause(activity);

        }

    }

    public void onActivityDestroyed(@NonNull Activity activity) {
        if(isSdkEnabled()){
            BillingFacade.onPause(activity);
        }
    }

    public void initialize(Application application) {
        if(isSdkEnabled()){
            AnalyticsFacade.init(application);
        }else{
            AnalyticsFacade.init(application, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    public void onNetworkChanged() {
        if(isSdkEnabled()){
            EventBus.getInstance().publish(EventType.NETWORK_CHANGED, DeviceInfo.isNetworkConnected(d_2.iE()));
        }else{
            app.events.EventBus.getInstance().publish(FallbackEvent.NETWORK_CHANGED, DeviceInfo.isNetworkConnected(d_2.iE()));
        }
    }

    public void flushData() {
        if(isSdkEnabled()){
            ConfigHolder.getInstance().sendPendingEvent();
        }else{
            TrackingState.getInstance().syncEnabled();
        }
    }

    public boolean getFlagSetting(){
        if(isSdkEnabled()){
            return ConfigHolder.getInstance().isEnabled();
        }
        return TrackingState.getInstance().isEnabled();
    }

    public String getTextSetting(){
        if(isSdkEnabled()){
            return ConfigHolder.getInstance().getToken();
        }
        return  TrackingState.getInstance().getDeviceId();
    }

    public float getMeasureSetting(){
        if(isSdkEnabled()){
            return ConfigHolder.getInstance().getPercent();
        }
        return TrackingState.getInstance().getMaxPercent() ;
    }

    public float getRatioSetting(){
        if(isSdkEnabled()){
            return ConfigManager.getInstance().getSampleRate();
        }
        return RemoteConfig.getInstance().getThreshold();
    }

    public  String getLabelSetting(){
        if(isSdkEnabled()){
            return AppConfigHolder.getInstance().getMediaSource();
        }
        return SessionStore.getInstance().getDeviceKey();
    }
}

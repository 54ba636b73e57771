/*
 * Receives activity lifecycle and network-change callbacks and passes them to the event bus, the
 * helpers k_2, o_2 and p_2, and the billing classes, and reads settings from several config and
 * state singletons. Every method checks isSdkEnabled() on each call, so the branch taken can
 * differ from one call to the next. Where the flag is true, billing classes receive extra
 * callbacks and some getters read from different sources. In several methods both branches run
 * identical code, so there the flag changes nothing.
 */
package app.lifecycle;

import app.billing.BillingFacade;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.utils.DeviceInfo;

import analytics.AnalyticsFacade;

import app.events.EventBus;

import analytics.AppContextHolder;
import com.appsflyer.k_2;
import com.appsflyer.o_2;
import com.appsflyer.p_2;

import app.billing2.BillingManager;

import app.conversion.AppConfigHolder;

import app.config2.RemoteConfig;
import app.config2.SessionStore;
import app.config2.TrackingState;

import app.events.FallbackEvent;

import util.StringDecoder;

public class LifecycleTracker {

    /**
     * Built eagerly when the class loads; with the private constructor this is the only instance.
     */
    private static final LifecycleTracker instance = new LifecycleTracker();

    public static LifecycleTracker getInstance() {
        return instance;
    }

    // The game's init switches the SDK's callbacks on; the activity is the one on screen
    public boolean enabled = false;
    public Activity activity;

    private LifecycleTracker() {

    }

    public boolean isSdkEnabled() {
        // Not cached: each callback and getter asks again, so a change in the result takes effect
        // on the next call.
        return com.appsflyer.a_2.iC();
    }


    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Set on create and resume only, never cleared on pause or destroy, so it keeps the last
        // activity created or resumed.
        this.activity = activity;
        if(isSdkEnabled())
            BillingManager.getInstance().registerActivity(activity);
    }

    public void onActivityResumed(@NonNull Activity activity){
        this.activity = activity;
        if(isSdkEnabled()){
            // In both branches the bus event goes out before the helpers are told. The enabled
            // branch adds BillingFacade between o_2 and p_2, and BillingManager last.
            EventBus.getInstance().publish(FallbackEvent.ACTIVITY_RESUMED, null);
            k_2.onResume(activity);
            o_2.onResume();
            BillingFacade.onResume(activity);
            p_2.onResume(activity);
            BillingManager.getInstance().onResume(activity);
         }else{
            EventBus.getInstance().publish(FallbackEvent.ACTIVITY_RESUMED, null);
            k_2.onResume(activity);
            o_2.onResume();
            p_2.onResume(activity);
        }
    }

    /**
     * Unlike resume, pause leaves the stored activity unchanged.
     */
    public void onActivityPaused(@NonNull Activity activity) {
        if(isSdkEnabled()){
            EventBus.getInstance().publish(FallbackEvent.ACTIVITY_PAUSED, null);
            k_2.onPause(activity);
            o_2.onPause();
            p_2.onPause(activity);
            BillingManager.getInstance().onPause(activity);
        }else{
            EventBus.getInstance().publish(FallbackEvent.ACTIVITY_PAUSED, null);
            k_2.onPause(activity);
            o_2.onPause();
            p_2.onPause(activity);

        }

    }

    public void onActivityDestroyed(@NonNull Activity activity) {
        // Destroy reaches only BillingFacade, and only when the flag is true; nothing else is
        // notified.
        if(isSdkEnabled()){
            BillingFacade.onPause(activity);
        }
    }

    public void initialize(Application application) {
        if(isSdkEnabled()){
            AnalyticsFacade.init(application);
        }else{
            // Without the flag, init gets a second argument built by StringDecoder.
            AnalyticsFacade.init(application, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    public void onNetworkChanged() {
        if(isSdkEnabled()){
            // Publishes the connection state as the payload, read with the context held by
            // AppContextHolder rather than the stored activity.
            EventBus.getInstance().publish(FallbackEvent.NETWORK_CHANGED, DeviceInfo.isNetworkConnected(AppContextHolder.getContext()));
        }else{
            EventBus.getInstance().publish(FallbackEvent.NETWORK_CHANGED, DeviceInfo.isNetworkConnected(AppContextHolder.getContext()));
        }
    }

    public void flushData() {
        if(isSdkEnabled()){
            // Both branches are the same, so this always syncs TrackingState.
            TrackingState.getInstance().syncEnabled();
        }else{
            TrackingState.getInstance().syncEnabled();
        }
    }

    public boolean getFlagSetting(){
        if(isSdkEnabled()){
            return TrackingState.getInstance().isEnabled();
        }
        return TrackingState.getInstance().isEnabled();
    }

    /**
     * The source switches: the SessionStore token when enabled, otherwise TrackingState's device
     * id.
     */
    public String getTextSetting(){
        if(isSdkEnabled()){
            return SessionStore.getInstance().getToken();
        }
        return  TrackingState.getInstance().getDeviceId();
    }

    public float getMeasureSetting(){
        if(isSdkEnabled()){
            return TrackingState.getInstance().getMaxPercent();
        }
        return TrackingState.getInstance().getMaxPercent() ;
    }

    public float getRatioSetting(){
        if(isSdkEnabled()){
            return RemoteConfig.getInstance().getThreshold();
        }
        return RemoteConfig.getInstance().getThreshold();
    }

    public  String getLabelSetting(){
        if(isSdkEnabled()){
            return AppConfigHolder.getInstance().getMediaSource();
        }
        // Enabled returns the media source from AppConfigHolder, otherwise SessionStore's device
        // key.
        return SessionStore.getInstance().getDeviceKey();
    }
}

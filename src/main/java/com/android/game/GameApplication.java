/*
 * Starts the LifecycleTracker singleton when the process is created, then keeps feeding it
 * activity lifecycle events and connectivity broadcasts. The tracker is initialized with the
 * application first. After that, one callback set covering every activity and one receiver for the
 * connectivity action are registered. Only created, resumed, paused and destroyed are forwarded;
 * started, stopped and save-state calls do nothing.
 */
package com.android.game;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import app.lifecycle.LifecycleTracker;

/**
 * The start: sets the SDK going and hands it the activity lifecycle and connectivity changes.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Comes before both registrations, so no forwarded event can reach the tracker ahead of
        // initialize.
        LifecycleTracker.getInstance().initialize(this);
        // Registered on the application itself, so it sees every activity of the process, not just
        // one.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LifecycleTracker.getInstance().onActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LifecycleTracker.getInstance().onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LifecycleTracker.getInstance().onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LifecycleTracker.getInstance().onActivityDestroyed(activity);
            }
        });
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent is not read: every matching broadcast makes the same onNetworkChanged
                // call.
                LifecycleTracker.getInstance().onNetworkChanged();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}

/*
 * Application entry point that keeps a single static instance, a list of live activities and a
 * process-wide foreground observer. On each process start event it walks the registered activities
 * and asks each non-splash one to check the clipboard for a link, unless a stored preference value
 * of 1 blocks it. The activity list is filled through addActivity and removeActivity. onCreate
 * must run first because it creates that list and registers the observers.
 */
package com.torletor.video.downloader.application;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.util.PreferenceUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.torletor.video.downloader.activity.BaseActivity;
import com.torletor.video.downloader.activity.SplashActivity;

import java.util.ArrayList;
import java.util.List;

public class DownloadVideoApplication extends Application implements LifecycleObserver {

    private static DownloadVideoApplication instance;
    private List<Activity> activities;

    /**
     * Returns null until onCreate has assigned instance.
     */
    public static synchronized DownloadVideoApplication getInstance() {
        return instance;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForegrounded() {
        // Every registered activity other than SplashActivity must be a BaseActivity, or the cast
        // throws ClassCastException. The stored value reads as -1 when unset. After the first
        // write it is 2, so the check still passes for the following activities and each of them
        // is asked.
        for (Activity activity : activities)
            if (!(activity instanceof SplashActivity) &&
                    (PreferenceUtils.getInt(this, "PRED_DOWNLOAD_SIGN_COME_FROM", -1) != 1)) {
                PreferenceUtils.putInt(this, "PRED_DOWNLOAD_SIGN_COME_FROM", 2);
                ((BaseActivity) activity).autoDetectClipboardLink();
            }
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activities = new ArrayList<>();
        // The same tracker receives both activity lifecycle and component callbacks.
        ActivityLifecycleTracker lifecycleTracker = new ActivityLifecycleTracker();
        registerActivityLifecycleCallbacks(lifecycleTracker);
        registerComponentCallbacks(lifecycleTracker);
        // ProcessLifecycleOwner sends ON_START when the app's first activity starts after the app
        // was in the background, and that event runs onAppForegrounded.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        AudienceNetworkAds.initialize(this);
        AdSettings.setTestMode(false);
    }

}

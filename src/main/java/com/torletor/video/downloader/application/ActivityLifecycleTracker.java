/*
 * Of the two callback interfaces it implements, it acts only on activity creation and destruction;
 * every other lifecycle, memory and configuration callback is an empty body that the interfaces
 * require.
 */
package com.torletor.video.downloader.application;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Keeps DownloadVideoApplication's activity list: adds each activity when created and removes it
 * when destroyed.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // This runs for every activity, recreated ones included, and needs
        // DownloadVideoApplication.getInstance() to return the application by the time any
        // activity is created.
        DownloadVideoApplication.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // It pairs with the add in onActivityCreated, so an activity drops off the list once it is
        // destroyed.
        DownloadVideoApplication.getInstance().removeActivity(activity);
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}

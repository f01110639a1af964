/*
 * Process-wide singleton that remembers one Activity through a weak reference, so the stored page
 * can still be garbage-collected after it is gone.
 */
package com.neusoft.si.facescan.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录模块当前的页面，再次启动登录时关闭它
 */
public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private WeakReference<Activity> currentActivity;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        // Returns null both before any set and after the referent has been collected.
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        // Each call replaces the previous reference; passing null makes later gets return null.
        currentActivity = new WeakReference<>(activity);
    }
}

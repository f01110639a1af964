/*
 * Process-wide holder of the one page recorded as current. RipManager.run finishes that page
 * before it starts a new flow.
 */
package com.neusoft.si.lvrip.lib.manager.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录认证流程当前的页面，再次启动流程时关闭它
 */
public class RipActivityManager {

    private static final RipActivityManager INSTANCE = new RipActivityManager();

    /**
     * Held weakly so a finished page can still be garbage collected. After that the reference
     * reads as null, just as when nothing was ever set.
     */
    private WeakReference<Activity> currentActivity;

    private RipActivityManager() {
    }

    public static RipActivityManager getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}

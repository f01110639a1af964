/*
 * Reads this app's versionCode from its own package info through PackageManager.
 */
package com.neusoft.si.base.core.helper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppSystem {

    /**
     * 已安装的版本号，取不到时返回0
     */
    public static int getVersionCode(Context context) {
        try {
            // The app looks up its own package name here; the zero fallback covers the checked
            // NameNotFoundException.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

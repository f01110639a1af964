/*
 * Turns page addresses without a scheme into URLs for pages bundled in the app's assets.
 */
package com.neusoft.si.j2clib.base.util;

import android.content.Context;

/**
 * 页面地址处理
 */
public class CustomUtil {

    /**
     * 没有协议的地址按应用assets下的本地页面打开，例如 "h5/index.html" 变为
     * "file:///android_asset/h5/index.html"
     */
    public static String refactorUrl(Context context, String url) {
        if (url == null || url.contains("://") || url.startsWith("javascript:")) {
            return url;
        }
        // The leading slash is dropped, so "/h5/a.html" becomes ".../android_asset/h5/a.html"
        // without a double slash.
        return "file:///android_asset/" + (url.startsWith("/") ? url.substring(1) : url);
    }
}

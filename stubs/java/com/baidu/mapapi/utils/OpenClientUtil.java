// Stand-in for the Baidu map SDK, which is not available here: there is no store to get the Baidu
// map app from, so nothing is opened.
package com.baidu.mapapi.utils;

import android.content.Context;

public class OpenClientUtil {
    public static void getLatestBaiduMapApp(Context context) {
    }
}

// Stand-in for part of the Polyv video SDK, which is not available here.
package com.easefun.polyvsdk.log;

import android.util.Log;

public class PolyvCommonLog {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}

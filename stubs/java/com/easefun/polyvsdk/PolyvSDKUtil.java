// Stand-in for part of the Polyv video SDK, which is not available here.
package com.easefun.polyvsdk;

import android.util.Log;

public class PolyvSDKUtil {
    public static String getExceptionFullMessage(Throwable e, int maxLength) {
        String message = Log.getStackTraceString(e);
        return maxLength < 0 || message.length() <= maxLength ? message : message.substring(0, maxLength);
    }
}

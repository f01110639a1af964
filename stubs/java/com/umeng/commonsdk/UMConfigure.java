// Stand-in for the Umeng common SDK (analytics). The served com.umeng.umsdk:common classes are Java 7
// class files without stack map frames (built for dex only), so the JVM rejects them with VerifyError.
// Nothing is collected or sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}

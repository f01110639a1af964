// Stand-in for the CCB (China Construction Bank) payment SDK, which is not available here.
package com.ccb.ccbnetpay.util;

import android.content.Context;

public class CcbPayUtil {
    private static final CcbPayUtil INSTANCE = new CcbPayUtil();

    public static CcbPayUtil getInstance() {
        return INSTANCE;
    }

    public void setmContext(Context context) {
    }
}

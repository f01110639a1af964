// Stand-in for the CCB (China Construction Bank) payment SDK, which is not available here: no bank,
// WeChat, Alipay or UnionPay app is installed, so every payment fails unpaid.
package com.ccb.ccbnetpay.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

public abstract class Platform {
    public enum PayStyle {
        APP_OR_H5_PAY
    }

    protected Activity activity;
    protected CcbPayResultListener listener;

    protected abstract String appName();

    public void pay() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed("未安装" + appName());
            }
        });
    }
}

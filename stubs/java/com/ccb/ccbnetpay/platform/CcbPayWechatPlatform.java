// Stand-in for the CCB (China Construction Bank) payment SDK, which is not available here (see Platform).
package com.ccb.ccbnetpay.platform;

import android.app.Activity;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

/**
 * Builder keeps only the activity and listener and discards params, so pay() reports this app as
 * not installed.
 */
public class CcbPayWechatPlatform extends Platform {
    @Override
    protected String appName() {
        return "微信";
    }

    public static class Builder {
        private final CcbPayWechatPlatform platform = new CcbPayWechatPlatform();

        public Builder setActivity(Activity activity) {
            platform.activity = activity;
            return this;
        }

        public Builder setListener(CcbPayResultListener listener) {
            platform.listener = listener;
            return this;
        }

        public Builder setParams(String params) {
            return this;
        }

        public CcbPayWechatPlatform build() {
            return platform;
        }
    }
}

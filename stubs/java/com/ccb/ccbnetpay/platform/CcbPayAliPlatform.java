// Stand-in for the CCB (China Construction Bank) payment SDK, which is not available here (see Platform).
package com.ccb.ccbnetpay.platform;

import android.app.Activity;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

/**
 * Builder keeps only the activity and listener and drops params, so pay() reports this app as not
 * installed.
 */
public class CcbPayAliPlatform extends Platform {
    @Override
    protected String appName() {
        return "支付宝";
    }

    public static class Builder {
        private final CcbPayAliPlatform platform = new CcbPayAliPlatform();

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

        public CcbPayAliPlatform build() {
            return platform;
        }
    }
}

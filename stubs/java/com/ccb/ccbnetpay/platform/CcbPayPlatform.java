// Stand-in for the CCB (China Construction Bank) payment SDK, which is not available here (see Platform).
package com.ccb.ccbnetpay.platform;

import android.app.Activity;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

/**
 * Builder keeps only the activity and listener and ignores params and pay style, so pay() reports
 * this app as not installed.
 */
public class CcbPayPlatform extends Platform {
    @Override
    protected String appName() {
        return "建行客户端";
    }

    public static class Builder {
        private final CcbPayPlatform platform = new CcbPayPlatform();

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

        public Builder setPayStyle(PayStyle payStyle) {
            return this;
        }

        public CcbPayPlatform build() {
            return platform;
        }
    }
}

// Stand-in for the CCB shared wallet (purse) SDK, which is not available here: the wallet service
// cannot be reached, so every payment reports an error (ERRCODE "1") and nothing is paid.
package com.purse.ccbsharedpursesdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.purse.ccbsharedpursesdk.message.CcbPayResultListener;

public class CcbSharedPursePay {
    private CcbPayResultListener listener;

    public void pay() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.sendMessage("{\"ERRCODE\":\"1\",\"ERRMSG\":\"钱包服务不可用\"}");
            }
        });
    }

    public static class Builder {
        private final CcbSharedPursePay pay = new CcbSharedPursePay();

        public Builder setActivity(Activity activity) {
            return this;
        }

        public Builder setListener(CcbPayResultListener listener) {
            pay.listener = listener;
            return this;
        }

        public Builder setParams(String params) {
            return this;
        }

        public CcbSharedPursePay build() {
            return pay;
        }
    }
}

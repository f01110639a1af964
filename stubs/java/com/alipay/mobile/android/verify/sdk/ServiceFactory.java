// Stand-in for the Alipay identity verification SDK, which is not available here: there is no
// Alipay app, so every verification reports that the user quit (resultStatus 6001).
package com.alipay.mobile.android.verify.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {
    public static void init(Context context) {
    }

    public static ServiceFactory create(Context context) {
        return new ServiceFactory();
    }

    public ServiceFactory build() {
        return this;
    }

    public void startService(Map<String, String> params, boolean checkInstall, final ICallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> response = new HashMap<>();
                response.put("resultStatus", "6001");
                callback.onResponse(response);
            }
        });
    }
}

// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk). The served wechat-sdk-android classes
// are Java 7 class files without stack map frames (built for dex only), so the JVM rejects them with
// VerifyError; there is no WeChat app here either.
// Without WeChat nothing can be registered or sent, and no intent carries a WeChat answer: every call
// answers false, as the SDK does when WeChat is not installed.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}

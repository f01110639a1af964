// Stand-in for the Tencent identity (authsdk) SDK, which is not available here: no face check can
// run, so every check reports a result without "extra_identity_status" (not passed).
package com.tencent.authsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.authsdk.callback.IdentityCallback;

public class AuthSDKApi {
    private static final AuthSDKApi INSTANCE = new AuthSDKApi();

    public static AuthSDKApi getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String serverUrl, String appId, String packageName) {
    }

    public void startMainPage(Activity activity, Intent intent, String sign, final IdentityCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onIdentityResult(new Intent());
            }
        });
    }
}

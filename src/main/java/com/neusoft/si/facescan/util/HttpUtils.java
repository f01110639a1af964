/*
 * Sends the face-authentication request and relays the outcome to an optional CallBack. fAuthPost
 * creates the LoginNetInf client and reports onNetError if that fails. Otherwise it enqueues fAuth
 * with scope and reqid as query parameters and forwards either the success status and token or the
 * failure kind and message. A null callback is allowed, because every path checks it.
 */
package com.neusoft.si.facescan.util;

import android.content.Context;

import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.facescan.net.LoginNetInf;
import com.neusoft.si.lib.lvrip.base.netCtrl.adapter.ISRestAdapter;
import com.neusoft.si.lib.lvrip.base.netCtrl.callback.ISCallback;
import com.neusoft.si.lib.lvrip.base.token.NAuthToken;

import okhttp3.MultipartBody;
import retrofit2.Call;

public class HttpUtils {

    public static void fAuthPost(Context mContext, String scope, String reqid, final CallBack callBack) {
        LoginNetInf loginNetInf = new ISRestAdapter<>(mContext, "api.example", LoginNetInf.class).create();
        // Null means no client could be built, so nothing is sent.
        if (loginNetInf == null) {
            if (callBack != null)
                callBack.onNetError();
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("scope", scope);
        builder.addFormDataPart("reqid", reqid);
        Call<NAuthToken> call = loginNetInf.fAuth(scope, reqid);
        call.enqueue(new ISCallback<NAuthToken>(mContext, NAuthToken.class) {
            @Override
            public void onSuccess(int status, NAuthToken result) {
                if (callBack != null)
                    callBack.onSuccess(status, result);
            }

            @Override
            public void onFailure(NetErrorKind errorKind, String msg) {
                if (callBack != null)
                    callBack.onFailure(errorKind, msg);
            }
        });
    }

    /**
     * onSuccess receives the NAuthToken typed as Object, so callers cast it back.
     */
    public interface CallBack {
        /**
         * 网络错误
         */
        void onNetError();

        /**
         * 网络请求成功回调
         */
        void onSuccess(int status, Object result);

        /**
         * 网络请求失败回调
         */
        void onFailure(NetErrorKind errorKind, String msg);
    }
}

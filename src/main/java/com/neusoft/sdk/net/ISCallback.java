/*
 * Thin subclass that passes the context and either a Class or a Jackson TypeReference for the
 * response type straight to the lvrip callback base.
 */
package com.neusoft.sdk.net;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * 刷脸服务的网络回调，通用错误处理同 lvrip 的 ISCallback
 */
public abstract class ISCallback<T> extends com.neusoft.si.lib.lvrip.base.netCtrl.callback.ISCallback<T> {

    public ISCallback(Context context, Class<T> clazzType) {
        super(context, clazzType);
    }

    public ISCallback(Context context, TypeReference<T> typeReference) {
        super(context, typeReference);
    }
}

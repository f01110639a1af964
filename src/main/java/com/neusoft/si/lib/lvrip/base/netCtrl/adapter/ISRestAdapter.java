/*
 * Creates retrofit2 services through the base adapter with this module's interceptor.
 */
package com.neusoft.si.lib.lvrip.base.netCtrl.adapter;

import android.content.Context;

import com.neusoft.si.base.net.adapter.impl.BaseRest2AdapterImpl;
import com.neusoft.si.lib.lvrip.base.netCtrl.interceptor.ISRetryInterceptor;
import com.neusoft.si.lib.lvrip.base.netCtrl.interceptor.util.RefTokenUtil;

/**
 * 模块的 retrofit2 接口创建器：请求经过 ISRetryInterceptor（设备号请求头、日志、令牌失效时重发）
 */
public class ISRestAdapter<T> extends BaseRest2AdapterImpl<T> {

    public ISRestAdapter(Context context, String url, Class<T> cls) {
        super(context, url, cls);
        // Called before the interceptor is set so that RefTokenUtil is registered on the event bus
        // before any token-expiry event can be posted.
        RefTokenUtil.getInstance();
        setCookie(new ISRetryInterceptor(context, null));
    }
}

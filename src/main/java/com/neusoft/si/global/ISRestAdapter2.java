/*
 * Subclass of BaseRest2AdapterImpl whose only addition is a call to RefTokenUtil.getInstance
 * during construction.
 */
package com.neusoft.si.global;

import android.content.Context;

import com.neusoft.si.base.net.adapter.impl.BaseRest2AdapterImpl;
import com.neusoft.si.lib.lvrip.base.netCtrl.interceptor.util.RefTokenUtil;

/**
 * 模块的 retrofit2 接口创建器（global 版本），拦截器由 setCookie 加入（见 AuthTokenHelper）
 */
public class ISRestAdapter2<T> extends BaseRest2AdapterImpl<T> {

    public ISRestAdapter2(Context context, String url, Class<T> cls) {
        super(context, url, cls);
        // The returned instance is discarded; only the effects of getInstance matter here.
        RefTokenUtil.getInstance();
    }
}

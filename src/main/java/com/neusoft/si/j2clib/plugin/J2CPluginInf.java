/*
 * Base class for container plugins. A subclass adds its native handlers to a TenWebView in
 * registerWebviewFunc, and may override the result hook, which does nothing by default.
 */
package com.neusoft.si.j2clib.plugin;

import android.content.Context;
import android.content.Intent;

import com.neusoft.si.j2clib.webview.views.TenWebView;

/**
 * 容器插件：在TenWebView上注册自己的原生方法
 */
public abstract class J2CPluginInf {

    /**
     * Protected so subclasses can reach them; nothing in this class assigns them.
     */
    protected Context mContext;
    protected TenWebView mTenWebView;

    public abstract void registerWebviewFunc(Context context, TenWebView webView);

    /**
     * 页面返回结果时的处理，插件按需覆盖
     */
    public void pluginOnActivityResult(int requestCode, int resultCode, Intent data, TenWebView tenWebView, Context context) {
    }
}

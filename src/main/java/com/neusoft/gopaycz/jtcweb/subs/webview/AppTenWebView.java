/*
 * A TenWebView whose factory hook supplies AppWebViewClient, so URL handling in this view goes
 * through that client's scheme and header rules instead of the base client.
 */
package com.neusoft.gopaycz.jtcweb.subs.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.neusoft.gopaycz.jtcweb.subs.webviewclient.AppWebViewClient;
import com.neusoft.si.j2clib.webview.base.J2CBridgeWebViewClient;
import com.neusoft.si.j2clib.webview.views.TenWebView;

/**
 * Describe:组件webview工具包中的TenWebview，使用自定义的AppWebViewClient
 */
public class AppTenWebView extends TenWebView {


    public AppTenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppTenWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AppTenWebView(Context context) {
        super(context);
    }

    /**
     * Called by the base class to obtain its client; the client is bound to this view so it can
     * reload URLs on it.
     */
    @Override
    protected J2CBridgeWebViewClient genCustomWebviewClient() {
        return new AppWebViewClient(getContext(), this);
    }
}

/*
 * A BridgeWebView subclass that adds no behaviour. It provides the three standard view
 * constructors so a layout can inflate it by this class name.
 */
package com.neusoft.si.j2jlib.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * J2J页面用的网页视图，页面通过JsBridge调用原生方法
 */
public class TenWebView extends BridgeWebView {

    public TenWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TenWebView(Context context) {
        super(context);
    }
}

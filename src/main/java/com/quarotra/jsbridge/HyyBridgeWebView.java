/*
 * BridgeWebView subclass that lets code register HyyBridgeHandler objects in place of the
 * library's BridgeHandler. Its three constructors only forward to the superclass.
 */
package com.quarotra.jsbridge;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * 容器用的JsBridge网页视图：HyyBridgeHandler按名称注册到BridgeWebView上
 */
public class HyyBridgeWebView extends BridgeWebView {

    public HyyBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HyyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HyyBridgeWebView(Context context) {
        super(context);
    }

    /**
     * Adapts each call: the library's handler passes the page data unchanged to the given handler,
     * and wraps the library's CallBackFunction so a reply string goes back as it is.
     */
    public void registerHandler(String handlerName, final HyyBridgeHandler handler) {
        registerHandler(handlerName, new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                handler.handler(data, new HyyCallBackFunction() {
                    @Override
                    public void onCallBack(String response) {
                        // The reply reaches the page only if the handler calls onCallBack; nothing
                        // here sends a default answer.
                        function.onCallBack(response);
                    }
                });
            }
        });
    }
}

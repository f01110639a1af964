// Small replacement for the lzyzsd JsBridge library (com.github.lzyzsd.jsbridge), on the X5 WebView of
// the served tbssdk (it falls back to the system WebView when no X5 core is there). A page calls
// WebViewJavascriptBridge.callHandler(name, data, callback) or send(data, callback); the call reaches
// the handler registered under that name (else the default handler) on the main thread, and the
// handler's CallBackFunction answers the page's callback.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String JS_INTERFACE = "BridgeNative";
    // Java never calls into the page, so init and registerHandler accept and ignore page handlers.
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;var n=0,cbs={};"
            + "var b=window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='cb'+(++n);cbs[id]=cb;}"
            + JS_INTERFACE + ".call(name||'',data==null?'':(typeof data=='string'?data:JSON.stringify(data)),id);},"
            + "send:function(data,cb){b.callHandler('',data,cb);},"
            + "init:function(){},registerHandler:function(){},"
            + "_reply:function(id,data){var cb=cbs[id];delete cbs[id];if(cb)cb(data);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady',false,false);e.bridge=b;"
            + "document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), JS_INTERFACE);
        setWebViewClient(generateBridgeWebViewClient());
    }

    protected BridgeWebViewClient generateBridgeWebViewClient() {
        return new BridgeWebViewClient(this);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    private void dispatch(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                if (callbackId.length() > 0) {
                    loadUrl("javascript:WebViewJavascriptBridge._reply(" + JSONObject.quote(callbackId) + ","
                            + (response == null ? "null" : JSONObject.quote(response)) + ")");
                }
            }
        });
    }

    private class JsInterface {
        // Called by the page on the web view's JavaScript thread.
        @JavascriptInterface
        public void call(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(handlerName, data, callbackId == null ? "" : callbackId);
                }
            });
        }
    }
}

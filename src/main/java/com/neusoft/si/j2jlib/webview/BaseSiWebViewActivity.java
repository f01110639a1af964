/*
 * Hosts one bridge web page. onCreate reads the URL and title from intent extras, writes the
 * subclass's token as a cookie for that URL, registers the refresh handler and only then loads the
 * page, so the first request already carries the cookie. Subclasses supply the token and carry out
 * the refresh. callRefreshCookieSuccessed notifies the page by running
 * J2J.onRefreshCookieSuccessed().
 */
package com.neusoft.si.j2jlib.webview;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.j2jlib.R;
import com.neusoft.si.j2jlib.webview.bean.TokenParam;
import com.tencent.smtt.sdk.CookieManager;

import java.net.URI;

/**
 * J2J网页页面：打开INTENT_PARAM_URL，把令牌写入页面Cookie，页面可请求刷新Cookie
 */
public abstract class BaseSiWebViewActivity extends AppCompatActivity {

    protected String URL;
    protected TenWebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base_si_web_view);
        URL = getIntent().getStringExtra("INTENT_PARAM_URL");
        setTitle(getIntent().getStringExtra("INTENT_PARAM_TITLE"));
        myWebView = (TenWebView) findViewById(R.id.webview);
        syncCookie(this, URL, getSysInnerToken());
        registerNativeMethod4J2J();
        myWebView.loadUrl(URL);
    }

    /**
     * 页面请求刷新Cookie时调用
     */
    public abstract void requestRefreshCookie();

    public abstract TokenParam getSysInnerToken();

    public void registerNativeMethod4J2J() {
        myWebView.registerHandler("Native.requestRefreshCookie", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                requestRefreshCookie();
                // The page's call is answered with null as soon as requestRefreshCookie returns,
                // not when any refresh finishes. Completion is reported separately through
                // callRefreshCookieSuccessed.
                function.onCallBack(null);
            }
        });
    }

    public void callRefreshCookieSuccessed() {
        myWebView.loadUrl("javascript:J2J.onRefreshCookieSuccessed()");
    }

    /**
     * 写入 tokenKey=tokenValue;domain=页面主机;path=/
     */
    protected void syncCookie(Context context, String url, TokenParam customToken) {
        try {
            String domain = new URI(url).getHost();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, customToken.getTokenKey() + "=" + customToken.getTokenValue()
                    + ";domain=" + (domain.startsWith("www.") ? domain.substring(4) : domain) + ";path=/");
        } catch (Exception e) {
            // Any failure, such as a malformed URL, a null host or a null token, is only logged,
            // and the page loads without the cookie.
            LogUtil.e("BaseSiWebViewActivity.syncCookie", e.toString());
        }
    }
}

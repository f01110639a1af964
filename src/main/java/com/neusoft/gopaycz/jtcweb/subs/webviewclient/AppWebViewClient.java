/*
 * Handles URLs passed to the bridge client's custom override hook: the three payment-app schemes
 * listed and tel: links go to the system as view intents, and all other URLs are loaded again on
 * the same web view, with a fixed Referer header added for one payment host.
 */
package com.neusoft.gopaycz.jtcweb.subs.webviewclient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quarotra.jsbridge.HyyBridgeWebView;
import com.neusoft.si.j2clib.webview.base.J2CBridgeWebViewClient;

import java.util.HashMap;
import java.util.Map;

public class AppWebViewClient extends J2CBridgeWebViewClient {

    private boolean isFirstLoad = false;
    /**
     * Referer value attached to loads whose URL contains the payment host string checked below.
     */
    public static final String WX_PAY_REFERER = "http://paycenter.zhiyoubao.com";

    public AppWebViewClient(Context context, HyyBridgeWebView webView) {
        super(context, webView);
    }

    public AppWebViewClient(HyyBridgeWebView webView) {
        super(webView);
    }

    @Override
    protected boolean onCustomShouldOverrideUrlLoading(String url) {
        try {
            if (url.startsWith("weixin://") //微信
                    || url.startsWith("alipays://") //支付宝
                    || url.startsWith("upwrp://") //银联
                    || url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            return true;
        }
        Map<String, String> extraHeaders = new HashMap<String, String>();
        if (url.contains("wx.tenpay.com")) {
            extraHeaders.put("Referer", WX_PAY_REFERER);
        }
        if (extraHeaders.containsKey("Referer")) {
            webView.loadUrl(url, extraHeaders);
            return true;
        } else {
            webView.loadUrl(url);
            return true;
        }
    }
}

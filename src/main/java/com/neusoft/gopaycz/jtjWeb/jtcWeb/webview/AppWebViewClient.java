/*
 * Web view client that opens "tel:" links with an ACTION_VIEW intent through its stored context
 * and reports them handled. Every other URL returns false to its caller.
 */
package com.neusoft.gopaycz.jtjWeb.jtcWeb.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class AppWebViewClient extends J2CBridgeWebViewClient {
	public AppWebViewClient(BridgeWebView webView) {
		super(webView);
	}

	public AppWebViewClient(Context context, BridgeWebView webView) {
		super(context, webView);
	}

	@Override
	protected boolean onCustomShouldOverrideUrlLoading(String url) {
		if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
			return true;
		}
		return false;
	}
}

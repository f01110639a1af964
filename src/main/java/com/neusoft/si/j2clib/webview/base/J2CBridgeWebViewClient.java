/*
 * Bridge client that checks URLs before the web view loads them. The listed app, mail and phone
 * schemes go to the system as ACTION_VIEW intents. One bank payment host opens in
 * SDKWebViewActivity. Both cases return true to stop the web view loading the URL; anything else
 * returns false.
 */
package com.neusoft.si.j2clib.webview.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import renvevex.ccb.llbt.ccbpaylibrary.SDKWebViewActivity;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public class J2CBridgeWebViewClient extends BridgeWebViewClient
{
	protected Context context;
	protected BridgeWebView webView;

	/**
	 * Leaves context unset; only the two-argument form supplies the context used to start
	 * activities.
	 */
	public J2CBridgeWebViewClient(BridgeWebView webView)
	{
		super(webView);
		this.webView = webView;
	}

	public J2CBridgeWebViewClient(Context context, BridgeWebView webView)
	{
		super(webView);
		this.context = context;
		this.webView = webView;
	}

	@Override
	protected boolean onCustomShouldOverrideUrlLoading(String url)
	{
		if (url.startsWith("weixin://") ||// 微信
				url.startsWith("alipays://") ||// 支付宝
				url.startsWith("upwrp://") || // 银联
				url.startsWith("mailto:") ||// 邮件
				url.startsWith("tel:") || // 电话
				url.startsWith("dianping://")) // 大众点评
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try
			{
				context.startActivity(intent);
			} catch (ActivityNotFoundException e)
			{
				// no app installed for this scheme
			}
			// Still reports the URL as handled when no app accepts the scheme, so the web view
			// never tries to load it as a page.
			return true;
		}else if(url.startsWith("https://hjs.govpay.ccb.com/"))
		{//ccb政务app支付需要
			Intent intent = new Intent();
	        // SDKWebViewActivity receives the full URL under "url" and the flag "versionflag" set
	        // to "1".
	        intent.putExtra("versionflag", "1");
			intent.putExtra("url", url);
			intent.setClass(context, SDKWebViewActivity.class);
			context.startActivity(intent);
			return true;
		}
		return false;
	}
}

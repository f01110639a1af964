/*
 * Bridge web view that passes each constructor straight to HyyBridgeWebView. It overrides the
 * client factory so the view gets a J2CBridgeWebViewClient built with the view's own context.
 */
package com.neusoft.si.j2clib.webview.base;

import android.content.Context;
import android.util.AttributeSet;

import com.quarotra.jsbridge.HyyBridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public class J2CBridgeWebView extends HyyBridgeWebView
{
	public J2CBridgeWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public J2CBridgeWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public J2CBridgeWebView(Context context)
	{
		super(context);
	}

	@Override
	protected BridgeWebViewClient generateBridgeWebViewClient()
	{
		return new J2CBridgeWebViewClient(getContext(), this);
	}

}

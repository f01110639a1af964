/*
 * Exposes the location lookup to web pages. The handler registered as Native.requestLngAndLat asks
 * GeooriManager for a fix and answers by loading a javascript: URL that calls
 * J2C.requestLngAndLatCallbackSuccessed with a JSON object. Success and failure both call that
 * same function; an empty error field marks success.
 */
package com.quarotra.neusoft.si.j2cplugin_geoori.plugin;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.quarotra.jsbridge.HyyBridgeHandler;
import com.quarotra.jsbridge.HyyCallBackFunction;
import com.quarotra.neusoft.si.j2cplugin_geoori.geo.GeooriManager;
import com.quarotra.neusoft.si.j2cplugin_geoori.geo.GetLocationCallback;
import com.neusoft.si.j2clib.plugin.J2CPluginInf;
import com.neusoft.si.j2clib.webview.views.TenWebView;

public class J2CPluginGeoori extends J2CPluginInf
{

	@Override
	public void registerWebviewFunc(Context context, TenWebView webView)
	{
		mContext = context;
		mTenWebView = webView;

		webView.registerHandler("Native.requestLngAndLat", new HyyBridgeHandler()
		{

			@Override
			public void handler(String data, HyyCallBackFunction function)
			{
				// The request data and the bridge callback function are not used; the reply
				// reaches the page only through loadUrl.
				GeooriManager.getInstance(mContext).getLocationWithPermissionCheck(new GetLocationCallback() {
					@Override
					public void onSuccess(String longitude, String latitude) {
						JSONObject jo = new JSONObject();
						jo.put("error","");
						jo.put("longtitude",longitude);
						jo.put("latitude",latitude);
						String url = "javascript:J2C.requestLngAndLatCallbackSuccessed("+jo.toJSONString()+")";
						mTenWebView.loadUrl(url);
					}

					@Override
					public void onFail(String msg) {
						JSONObject jo = new JSONObject();
						jo.put("error",msg);
						// On failure the coordinate keys hold empty strings, so the object has the
						// same three keys as on success.
						jo.put("longtitude","");
						jo.put("latitude","");
						String url = "javascript:J2C.requestLngAndLatCallbackSuccessed("+jo.toJSONString()+")";
						mTenWebView.loadUrl(url);
					}
				});
			}
		});
	}
}

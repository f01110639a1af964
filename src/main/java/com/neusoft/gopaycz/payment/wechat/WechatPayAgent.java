/*
 * Fetches prepay parameters from the backend as a string map, builds a WeChat PayReq from them and
 * hands it to the WeChat app through the SDK. The fetch goes through fetchParams, so subclasses
 * can change the endpoint while keeping the callback, the request building and the error handling.
 * Sending the request only starts the payment; outcomes reach the inherited result methods from
 * elsewhere, such as PayManager.callback. A failed fetch and a refused send both go to onPayError.
 */
package com.neusoft.gopaycz.payment.wechat;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.payment.utils.PayAgent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 微信支付：从后台取预支付参数，调起微信
 */
public abstract class WechatPayAgent extends PayAgent {

	public WechatPayAgent(Context context) {
		super(context);
	}

	@Override
	protected void pay(String orderId, OrderType orderType) {
		FetchWechat netOperate = new NRestAdapter<FetchWechat>(context, HttpHelper.loadBaseHttpUrl(context), FetchWechat.class)
				.setCookie(new PersistentCookieStore(context)).create();
		if (netOperate == null) {
			return;
		}
		// The anonymous TypeReference subclass keeps the generic type available at runtime, so the
		// body can be parsed as Map<String, String> rather than as a raw map.
		fetchParams(netOperate, orderId, orderType, new NCallback<Map<String, String>>(context, new TypeReference<Map<String, String>>() {
		}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, Map<String, String> params) {
				sendPayReq(params);
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable exc) {
				LogUtil.e(WechatPayAgent.class, message);
				onPayError(message);
			}
		});
	}

	/**
	 * Hook for the fetch step. The default calls the standard endpoint, and JnWxPayAgent overrides
	 * it to use the jrcb one.
	 */
	protected void fetchParams(FetchWechat netOperate, String orderId, OrderType orderType, NCallback<Map<String, String>> cb) {
		netOperate.getParams(orderType, orderId, cb);
	}

	protected void sendPayReq(Map<String, String> params) {
		PayReq req = new PayReq();
		// The keys are the lowercase names the backend sends; a missing key leaves the matching
		// PayReq field null.
		req.appId = params.get("appid");
		req.partnerId = params.get("partnerid");
		req.prepayId = params.get("prepayid");
		req.packageValue = params.get("package");
		req.nonceStr = params.get("noncestr");
		req.timeStamp = params.get("timestamp");
		req.sign = params.get("sign");
		// The app id comes from the response, so the API instance is created for each request and
		// registered with that id before sending.
		IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId, false);
		api.registerApp(req.appId);
		// sendReq returns false when the request cannot be handed over; every such case is
		// reported with the same message asking the user to install the app.
		if (!api.sendReq(req)) {
			onPayError("请先安装微信");
		}
	}

	public interface FetchWechat {

		@POST("/wxpay/v1.2/params/{orderType}/{orderId}.do")
		void getParams(@Path("orderType") OrderType orderType, @Path("orderId") String orderId, NCallback<Map<String, String>> cb);

		@POST("/jrcb/v1.0/wxpay/params/{orderType}/{orderId}.do")
		void getJnParams(@Path("orderType") OrderType orderType, @Path("orderId") String orderId, NCallback<Map<String, String>> cb);
	}
}

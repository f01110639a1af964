/*
 * Abstract PayAgent whose pay step builds a WeChat open SDK PayReq from the AbcWxPayResponse given
 * at construction, registers the app id and sends the request.
 */
package com.neusoft.gopaycz.payment.abc;

import android.content.Context;

import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.payment.abc.data.AbcWxPayResponse;
import com.neusoft.gopaycz.payment.utils.PayAgent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 农行微信支付：用页面给出的参数直接调起微信
 */
public abstract class AbcWxPayAgent extends PayAgent {

	private AbcWxPayResponse payResponse;

	public AbcWxPayAgent(Context context, AbcWxPayResponse payResponse) {
		super(context);
		this.payResponse = payResponse;
	}

	@Override
	protected void pay(String orderId, OrderType orderType) {
		PayReq req = new PayReq();
		req.appId = payResponse.getSub_appid();
		req.partnerId = payResponse.getPartnerid();
		req.prepayId = payResponse.getPrepayid();
		req.packageValue = payResponse.getPackagevalue();
		req.nonceStr = payResponse.getNoncestr();
		req.timeStamp = payResponse.getTimestamp();
		req.sign = payResponse.getSign();
		// sub_appid serves as the app id both for creating the API and for registering it; the
		// false argument turns off signature checking.
		IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId, false);
		api.registerApp(req.appId);
		// sendReq returns false when the request cannot be handed to WeChat, and that case is
		// reported through onPayError.
		if (!api.sendReq(req)) {
			onPayError("请先安装微信");
		}
	}
}

/*
 * Keeps the whole WeChat flow of WechatPayAgent and overrides only the fetch hook, so the prepay
 * parameters come from the jrcb endpoint instead of the default one.
 */
package com.neusoft.gopaycz.payment.jrcb;

import android.content.Context;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.payment.wechat.WechatPayAgent;

import java.util.Map;

/**
 * 江南农商行微信支付：预支付参数由银行通道下发
 */
public abstract class JnWxPayAgent extends WechatPayAgent {

	public JnWxPayAgent(Context context) {
		super(context);
	}

	@Override
	protected void fetchParams(FetchWechat netOperate, String orderId, OrderType orderType, NCallback<Map<String, String>> cb) {
		// The same callback is passed on, so success still reaches sendPayReq and failure still
		// reaches onPayError.
		netOperate.getJnParams(orderType, orderId, cb);
	}
}

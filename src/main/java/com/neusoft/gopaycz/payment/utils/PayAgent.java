/*
 * Base for payment flows started through PayManager.startPay. Subclasses implement pay to begin a
 * payment, and the four result methods are public so that PayManager.callback can deliver the
 * outcome to the agent it stored.
 */
package com.neusoft.gopaycz.payment.utils;

import android.content.Context;

import com.neusoft.gopaycz.function.payment.payment.data.OrderType;

/**
 * 第三方支付代理：发起支付，并接收支付结果
 */
public abstract class PayAgent {

	protected Context context;

	public PayAgent(Context context) {
		this.context = context;
	}

	/**
	 * 发起支付
	 */
	protected abstract void pay(String orderId, OrderType orderType);

	public abstract void onPaySuccess(String data);

	public abstract void onPayError(String data);

	public abstract void onPayToConfirm(String data);

	public abstract void onPayCancel(String data);
}

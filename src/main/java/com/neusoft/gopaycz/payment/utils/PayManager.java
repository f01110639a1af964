/*
 * Keeps the agent of the payment in progress in a static field, so a result that arrives later
 * from anywhere can be routed to it by a numeric code.
 */
package com.neusoft.gopaycz.payment.utils;

import android.content.Context;

import com.neusoft.gopaycz.function.payment.payment.data.OrderType;

/**
 * 支付管理：记住当前的支付代理，支付结果回来时交给它
 */
public class PayManager {

	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_FAIL = 2;
	public static final int RESULT_CANCEL = 3;
	public static final int RESULT_CONFIRM = 4;

	/**
	 * Only one payment is tracked at a time; a new startPay replaces the previous agent.
	 */
	private static PayAgent currentAgent;

	public static void startPay(String orderId, OrderType orderType, PayAgent agent) {
		currentAgent = agent;
		// Stored before pay runs, so a result that arrives during or after the call still finds
		// the agent.
		agent.pay(orderId, orderType);
	}

	/**
	 * 支付结果回调
	 * @param code 1成功，2失败，3取消，4确认中
	 */
	public static void callback(Context context, int code, String msg) {
		PayAgent agent = currentAgent;
		// Cleared before dispatch, so a second callback for the same payment is ignored.
		currentAgent = null;
		if (agent == null) {
			return;
		}
		switch (code) {
			case RESULT_SUCCESS:
				agent.onPaySuccess(msg);
				break;
			case RESULT_CANCEL:
				agent.onPayCancel(msg);
				break;
			case RESULT_CONFIRM:
				agent.onPayToConfirm(msg);
				break;
			// RESULT_FAIL and any unknown code, for example 0 or 7, go to onPayError.
			default:
				agent.onPayError(msg);
				break;
		}
	}
}

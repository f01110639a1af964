/*
 * Alipay flow that fetches the payment string from the jrcb endpoint, which also needs a pay
 * record id. It then reuses the inherited pay method for the SDK call and the status mapping. Only
 * the fetch step differs from the parent; the toast, the logging and the call to onPayError on
 * failure mirror the parent's.
 */
package com.neusoft.gopaycz.payment.jrcb;

import android.app.Activity;
import android.widget.Toast;

import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.payment.alipay.AlipayAgent;

import java.util.List;

import retrofit.client.Header;

/**
 * 江南农商行支付宝支付：支付参数由银行通道下发
 */
public abstract class JnAlipayAgent extends AlipayAgent {

	/**
	 * Set once at construction and sent as the last path segment of every fetch this instance
	 * makes.
	 */
	private String payRecordId;

	public JnAlipayAgent(Activity activity, String payRecordId) {
		super(activity);
		this.payRecordId = payRecordId;
	}

	@Override
	public void getParamsAndPay(String orderId, OrderType orderType) {
		FetchAlipay netOperate = new NRestAdapter<FetchAlipay>(activity, HttpHelper.loadBaseHttpUrl(activity), FetchAlipay.class)
				.setCookie(new PersistentCookieStore(activity)).create();
		if (netOperate == null) {
			return;
		}
		// Uses the same order type and id as the parent's call, plus payRecordId as an extra path
		// segment.
		netOperate.getJnParams(orderType, orderId, payRecordId, new NCallback<String>(activity, String.class) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, String params) {
				pay(params);
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable exc) {
				if (StrUtil.isNotEmpty(message)) {
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
				LogUtil.e(JnAlipayAgent.class, message);
				onPayError(message);
			}
		});
	}
}

/*
 * Fetches an order's payment string from the backend through a REST adapter that carries the
 * stored cookies. It hands that string to the Alipay SDK on a worker thread and maps the returned
 * resultStatus to one of four abstract callbacks, which run on the main thread. getParamsAndPay is
 * the entry point, and pay can also be called directly with a string that is already prepared.
 * Subclasses supply the callbacks and may replace the fetch step while reusing pay. When the fetch
 * fails, onPayError receives the server message rather than a status code.
 */
package com.neusoft.gopaycz.payment.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;

import java.util.List;
import java.util.Map;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 支付宝支付：从后台取支付参数，调起支付宝，按结果码回调
 */
public abstract class AlipayAgent {

	/**
	 * Used both as the request context and as the activity the payment screen is launched from;
	 * subclasses read it directly.
	 */
	protected Activity activity;

	public AlipayAgent(Activity activity) {
		this.activity = activity;
	}

	protected abstract void onPaySuccess(String resultStatus);

	protected abstract void onPayError(String resultStatus);

	protected abstract void onPayToConfirm(String resultStatus);

	protected abstract void onPayCancel(String resultStatus);

	public void getParamsAndPay(String orderId, OrderType orderType) {
		// The persistent cookie store sends the saved session cookies with the request. If create
		// returns null, nothing is fetched and no callback ever fires.
		FetchAlipay netOperate = new NRestAdapter<FetchAlipay>(activity, HttpHelper.loadBaseHttpUrl(activity), FetchAlipay.class)
				.setCookie(new PersistentCookieStore(activity)).create();
		if (netOperate == null) {
			return;
		}
		netOperate.getParams(orderType, orderId, new NCallback<String>(activity, String.class) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, String params) {
				pay(params);
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable exc) {
				// A null or empty message skips the toast, but onPayError still runs with that
				// message.
				if (StrUtil.isNotEmpty(message)) {
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
				LogUtil.e(AlipayAgent.class, message);
				onPayError(message);
			}
		});
	}

	/**
	 * 调起支付宝，结果码：9000成功，8000处理中，6001取消，其他失败
	 */
	protected void pay(final String orderInfo) {
		// The handler is created on the calling thread but bound to the main looper, so the result
		// callbacks reach the UI thread even though payV2 blocks the worker thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// payV2 blocks until the payment screen closes, which is why it runs off the main
				// thread; passing true lets the SDK show its loading indicator.
				Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
				// A null result map gives a null status, which matches none of the codes below and
				// so goes to onPayError.
				final String status = result == null ? null : result.get("resultStatus");
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Calling equals on the literal means a null status cannot throw. For
						// example, "6001" goes to onPayCancel, while "4000" falls through to
						// onPayError.
						if ("9000".equals(status)) {
							onPaySuccess(status);
						} else if ("8000".equals(status)) {
							onPayToConfirm(status);
						} else if ("6001".equals(status)) {
							onPayCancel(status);
						} else {
							onPayError(status);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Retrofit endpoints in callback style; both deliver the payment string as a plain String, and
	 * orderType is put into the path through its string form.
	 */
	public interface FetchAlipay {

		@POST("/alipay/v1.2/params/{orderType}/{orderId}.do")
		void getParams(@Path("orderType") OrderType orderType, @Path("orderId") String orderId, NCallback<String> cb);

		@POST("/jrcb/v1.0/alipay/params/{orderType}/{orderId}/{payRecordId}.do")
		void getJnParams(@Path("orderType") OrderType orderType, @Path("orderId") String orderId, @Path("payRecordId") String payRecordId, NCallback<String> cb);
	}
}

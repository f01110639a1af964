/*
 * Asks the backend for a payment URL for the order and opens it with an ACTION_VIEW intent, so an
 * installed app that handles the URL takes over. This class only fetches and launches. Success,
 * cancel and confirm are not reported here; they reach the inherited result methods from
 * elsewhere, such as PayManager.callback. A fetch failure and a URL with no handling app both go
 * to onPayError.
 */
package com.neusoft.gopaycz.payment.icbc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.payment.utils.PayAgent;

import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 工行支付：从后台取工行支付地址，交给工行客户端
 */
public abstract class IcbcPayAgent extends PayAgent {

	public IcbcPayAgent(Context context) {
		super(context);
	}

	@Override
	protected void pay(String orderId, OrderType orderType) {
		// A null from create means no request is sent and no callback fires.
		FetchIcbc netOperate = new NRestAdapter<FetchIcbc>(context, HttpHelper.loadBaseHttpUrl(context), FetchIcbc.class)
				.setCookie(new PersistentCookieStore(context)).create();
		if (netOperate == null) {
			return;
		}
		netOperate.getParams(orderType, orderId, new NCallback<String>(context, String.class) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, String url) {
				// The response body is taken as the whole URL, and Uri.parse does not validate it,
				// so a bad value only shows up as no matching activity.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// resolveActivity returns null when nothing on the device can handle the URL;
				// without this check, startActivity would throw ActivityNotFoundException.
				if (intent.resolveActivity(context.getPackageManager()) == null) {
					onPayError("请先安装工商银行客户端");
					return;
				}
				context.startActivity(intent);
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable exc) {
				LogUtil.e(IcbcPayAgent.class, message);
				onPayError(message);
			}
		});
	}

	public interface FetchIcbc {

		@POST("/icbc/v1.0/params/{orderType}/{orderId}.do")
		void getParams(@Path("orderType") OrderType orderType, @Path("orderId") String orderId, NCallback<String> cb);
	}
}

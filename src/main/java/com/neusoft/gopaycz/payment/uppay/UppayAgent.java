/*
 * Holds the endpoint interface for fetching a tn. One call takes only path values and returns the
 * tn as a bare string; the jrcb call posts a JnPayRequest body and receives the tn wrapped in
 * JNBankAuppayPayResponse.
 */
package com.neusoft.gopaycz.payment.uppay;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.payment.jrcb.data.JNBankAuppayPayResponse;
import com.neusoft.gopaycz.payment.jrcb.data.JnPayRequest;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 云闪付支付
 */
public class UppayAgent {

	public interface FetchUppay {

		/**
		 * 获取银联交易流水号(TN)
		 */
		@POST("/uppay/v1.2/tn/{orderType}/{orderId}.do")
		void getParams(@Path("orderType") OrderType orderType, @Path("orderId") String orderId, NCallback<String> cb);

		@POST("/jrcb/v1.0/uppay/tn.do")
		void getParamsUppayJN(@Body JnPayRequest data, NCallback<JNBankAuppayPayResponse> cb);
	}
}

/*
 * Retrofit endpoints for bound-card payment: list cards, send an SMS code, pay with a card, query
 * a payment and open a card. Every method is asynchronous and delivers its result through the
 * NCallback it is given. Every endpoint uses POST, even those whose inputs travel only in the
 * path.
 */
package com.neusoft.gopaycz.payment.unionpay.net;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.payment.unionpay.data.BankCardData;
import com.neusoft.gopaycz.payment.unionpay.data.BankCardPayResult;
import com.neusoft.gopaycz.payment.unionpay.data.CupTokenData;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 银联token支付接口
 */
public interface UnionPayNetOperate {

	@POST("/unionpay/v1.0/cards.do")
	void getCardList(NCallback<List<CupTokenData>> cb);

	@POST("/unionpay/v1.0/sendsms/{orderType}/{orderId}/{cardId}/{phone}.do")
	void sendSms(@Path("orderType") String orderType, @Path("orderId") String orderId, @Path("cardId") String cardId, @Path("phone") String phone, NCallback<String> cb);

	@POST("/unionpay/v1.0/tokenpay.do")
	void tokenPay(@Body BankCardData data, NCallback<BankCardPayResult> cb);

	@POST("/unionpay/v1.0/query/{paymentSn}.do")
	void queryPayment(@Path("paymentSn") String paymentSn, NCallback<String> cb);

	@POST("/unionpay/v1.0/opencard/{orderType}/{orderId}.do")
	void openCard(@Path("orderType") String orderType, @Path("orderId") String orderId, NCallback<String> cb);
}

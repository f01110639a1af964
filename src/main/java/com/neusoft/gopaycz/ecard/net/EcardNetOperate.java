/*
 * Declares the electronic card endpoints for a Retrofit rest adapter. Each method posts its @Body
 * object to a relative path and fills the {placeholders} from its @Path arguments. Each returns
 * nothing and hands the parsed reply to its NCallback instead. ECardAgent and VerifyAuthAgent
 * build an adapter over this interface and always call getSign first; ECardAgent then follows it
 * with bindCardBu or unbindCardBu, depending on the card SDK's result.
 */
package com.neusoft.gopaycz.ecard.net;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.ecard.data.ECardSignDto;
import com.neusoft.gopaycz.ecard.data.IsSiTypeRequest;
import com.neusoft.gopaycz.ecard.data.IsSiTypeResponse;
import com.neusoft.gopaycz.ecard.data.IsSignableRequest;
import com.neusoft.gopaycz.ecard.data.IsSignableResponse;
import com.neusoft.gopaycz.function.payment.payment.data.OrderPayment;
import com.neusoft.gopaycz.function.payment.payment.data.WalletPayReqData;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 电子社保卡相关接口
 */

public interface EcardNetOperate {

	/**
	 * The reply is the server's updated person record; ECardAgent replaces its own copy with it
	 * and saves it.
	 */
	@POST("/changzhou/bindecard/v2.1/bu/bindecard/{actionType}.do")
	public void bindCardBu(@Path("actionType") String actionType, @Body PersonInfoEntity body,
			NCallback<PersonInfoEntity> callback);
	
	/**
	 * Replies with the signature string that the agents append as the query string of a card SDK
	 * URL. ECardAgent passes signType "1" and isIndep "0"; VerifyAuthAgent passes "7" and "1".
	 */
	@POST("/changzhou/bindecard/v2.0/bu/getSign/{signType}/{isIndep}.do")
	public void getSign(@Path("signType") String signType, @Path("isIndep") String isIndep, @Body ECardSignDto body,
			NCallback<String> callback);
	
	/**
	 * The {id} segment takes the person's id. ECardAgent treats the call as successful only when
	 * the reply body is exactly "OK".
	 */
	@POST("/changzhou/bindecard/v2.1/bu/unbindecard/{id}/{actionType}.do")
	public void unbindCardBu(@Path("id") String id, @Path("actionType") String actionType, @Body PersonInfoEntity body,
			NCallback<String> callback);
	
	/**
	 * 检查是否可签约
	 * @param isSignableRequest
	 * @param callback
	 */
	@POST("/bindecard/v1.0/isSignable.action")
	public void getChannel(@Body IsSignableRequest isSignableRequest,
							 NCallback<IsSignableResponse> callback);
	
	
	/**
	 * 检查当地是否开通新医保
	 * @param isSiTypeRequest
	 * @param callback
	 */
	@POST("/bindecard/v1.0/isSiType.action")
	public void getLocalIsSitype(@Body IsSiTypeRequest isSiTypeRequest,
			NCallback<IsSiTypeResponse> callback);

	
	/**************************消费**********************/
	@POST("/wallet/v3.0/pay.do")
	public void paymentInsBu(@Body WalletPayReqData body, NCallback<OrderPayment> callback);
}

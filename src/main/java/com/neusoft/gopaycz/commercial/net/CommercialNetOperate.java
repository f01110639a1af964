/*
 * Declares the commercial-insurance HTTP endpoints as a Retrofit interface. Every method sends a
 * POST and returns void with a trailing NCallback, so Retrofit runs the call asynchronously and
 * passes the parsed result to that callback. Values marked @Path replace the matching {name} in
 * the URL, and @Body objects are serialized as the request body.
 */
package com.neusoft.gopaycz.commercial.net;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.commercial.data.BISignResponse;
import com.neusoft.gopaycz.commercial.data.InsAppInfoEntity;
import com.neusoft.gopaycz.commercial.data.InsCompanyDto;
import com.neusoft.gopaycz.commercial.data.InsPlanEntity;
import com.neusoft.gopaycz.function.payment.payment.data.OrderPayment;
import com.neusoft.gopaycz.function.payment.payment.data.WalletPayReqData;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

@SuppressWarnings("all")
public interface CommercialNetOperate {

    /**
     * 商业险公司列表查询(保险公司安装信息接口/v1.0/insCompanys.do)
     * @param callback
     */
    @POST("/commercial/v1.0/insCompanys.do")
    void getInsComList(NCallback<List<InsCompanyDto>> callback);


    /**
     * 商业险公司非续保列表查询(获取是否有保险信息接口/getInsuranceInfo.action)
     * @param callback
     */
    @POST("/changzhou/insuranceInfo/v1.0/getInsuranceInfo.action")
    void getInsFreeComList(NCallback<List<InsCompanyDto>> callback);


    /**
     * 获取签名接口(/v1.0/getsign/{code}.do)
     * @param code
     * @param callback
     */
    @POST("/commercial/v1.0/getsign/{code}.do")
    void getSign3002(@Path("code") String code, NCallback<BISignResponse> callback);


    /**
     * 预提交修改订单金额接口(预提交/v1.0/presettle/{orderId}.do)
     * @param orderId
     * @param callback
     */
    @POST("/commercial/v1.0/presettle/{orderId}.do")
    void preSettle(@Path("orderId") String orderId, NCallback<OrderPayment> callback);



    /**
     * 钱包支付接口(保险公司支付请求/v1.0/pay.do)
     * @param walletPayReqData
     * @param callback
     */
    @POST("/commercial/v1.0/pay.do")
    void payment(@Body WalletPayReqData walletPayReqData, NCallback<OrderPayment> callback);

    /**
     * Fetches the plan list with no request body; the response is parsed as a list of
     * InsPlanEntity.
     */
    @POST("/commercial/v1.0/insPlans.action")
    void getInsList(NCallback<List<InsPlanEntity>> callback);

    /**
     * Fetches the order list with no parameters; each element is parsed as an InsAppInfoEntity.
     */
    @POST("/commercial/v1.0/orders.do")
    void getOrderList(NCallback<List<InsAppInfoEntity>> callback);

    /**
     * The id is substituted into {id}, so a value of "12" posts to /commercial/v1.0/order/12.do.
     */
    @POST("/commercial/v1.0/order/{id}.do")
    void getOrderInfo(@Path("id") String id, NCallback<InsAppInfoEntity> callback);

    /**
     * Sends the given entity as the JSON body and receives the updated record back as the same
     * type.
     */
    @POST("/commercial/v1.0/paycallback.do")
    void payCallback(@Body InsAppInfoEntity insAppInfoEntity, NCallback<InsAppInfoEntity> callback);

}

package com.neusoft.gopaycz.orderscan.net;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.orderscan.data.MedStoreOrderEntity;
import com.neusoft.gopaycz.orderscan.data.MgwCoreOnliceSiCard;
import com.neusoft.gopaycz.orderscan.data.QrCodeDto;
import com.neusoft.gopaycz.orderscan.data.QrOrderResult;
import com.neusoft.gopaycz.orderscan.data.QrResult;
import com.neusoft.gopaycz.orderscan.data.StoreDto;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 扫码支付接口
 */
public interface OrderScanNetOperate {

	/** 扫码订单详情 */
	@POST("/scan/v1.2/info/{id}.do")
	void getInfo(@Path("id") String id, NCallback<MedStoreOrderEntity> cb);

	/** 药店支持的支付方式 */
	@POST("/scan/v1.2/store/{storeCode}.do")
	void getPayMethod(@Path("storeCode") String storeCode, NCallback<StoreDto> cb);

	/** 订单绑定参保人和支付方式 */
	@POST("/scan/v1.2/bind/{id}/{personId}/{paymentMethod}.do")
	void bindMember(@Path("id") String id, @Path("personId") String personId, @Path("paymentMethod") String paymentMethod, NCallback<String> cb);

	/** 参保人的付款码 */
	@POST("/scan/v1.2/qrcode/{personId}.do")
	void getQrCode(@Path("personId") String personId, NCallback<String> cb);

	/** 付款码被扫后生成的订单 */
	@POST("/scan/v1.2/queryOrder/{personId}.do")
	void queryOrder(@Path("personId") String personId, NCallback<QrOrderResult> cb);

	/** 识别扫到的二维码 */
	@POST("/scan/v1.2/queryCode.do")
	void queryCode(@Body QrCodeDto qrCodeDto, NCallback<QrResult> cb);

	/** 参保人的电子社保卡 */
	@POST("/scan/v1.2/card/{personId}.do")
	void getCardInfo(@Path("personId") String personId, NCallback<MgwCoreOnliceSiCard> cb);
}

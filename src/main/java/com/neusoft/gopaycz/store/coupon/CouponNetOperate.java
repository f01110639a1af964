/*
 * Declares the REST calls for a store's coupons: one fetches all coupons for a store id, the other
 * binds one coupon by its id. Each is answered through an NCallback.
 */
package com.neusoft.gopaycz.store.coupon;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.function.coupon.data.CouponEntity;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 店铺优惠券接口
 */
public interface CouponNetOperate {

	@POST("/coupon/merchant/{storeid}.do")
	void getMerchantCoupon(@Path("storeid") String storeid, NCallback<List<CouponEntity>> callback);

	@POST("/coupon/bind/{couponid}.do")
	void bindCoupon(@Path("couponid") Long couponid, NCallback<Boolean> callback);
}

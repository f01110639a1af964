/*
 * Pairs a store id with the code of the coupon applied to that store.
 */
package com.neusoft.gopaycz.function.coupon.data;

import java.io.Serializable;

/**
 * 店铺与所用优惠券的对应
 */
public class StoreCouponRelation implements Serializable {

	private Long storeid;
	private String code;

	/**
	 * The no-argument constructor leaves both fields null until the setters fill them.
	 */
	public StoreCouponRelation() {
	}

	public StoreCouponRelation(Long storeid, String code) {
		this.storeid = storeid;
		this.code = code;
	}

	public Long getStoreid() {
		return storeid;
	}

	public void setStoreid(Long storeid) {
		this.storeid = storeid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}

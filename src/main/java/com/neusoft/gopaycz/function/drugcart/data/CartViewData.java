/*
 * Serializable pre-settlement snapshot of the cart: the overall total, the per-store breakdown,
 * and coupons split across two lists of the same entity type.
 */
package com.neusoft.gopaycz.function.drugcart.data;

import com.neusoft.gopaycz.function.coupon.data.CouponCodeEntity;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 购物车预结算：各店铺商品、合计金额、可用与不可用优惠券
 */
public class CartViewData implements Serializable {

	private BigDecimal total;
	/**
	 * Each entry carries its own subtotal and product lines; this list has the shape
	 * OrderSetupExpandableListAdapter takes as its groups.
	 */
	private List<CartStoreItemDate> cartStoreList;
	private List<CouponCodeEntity> couponCodeList;
	/**
	 * Same type as couponCodeList; only the list a coupon sits in tells the two apart.
	 */
	private List<CouponCodeEntity> unCouponCodeList;

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public List<CartStoreItemDate> getCartStoreList() {
		return cartStoreList;
	}

	public void setCartStoreList(List<CartStoreItemDate> cartStoreList) {
		this.cartStoreList = cartStoreList;
	}

	public List<CouponCodeEntity> getCouponCodeList() {
		return couponCodeList;
	}

	public void setCouponCodeList(List<CouponCodeEntity> couponCodeList) {
		this.couponCodeList = couponCodeList;
	}

	public List<CouponCodeEntity> getUnCouponCodeList() {
		return unCouponCodeList;
	}

	public void setUnCouponCodeList(List<CouponCodeEntity> unCouponCodeList) {
		this.unCouponCodeList = unCouponCodeList;
	}
}

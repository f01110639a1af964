/*
 * Serializable record of one store's share of the cart: store and merchant ids, name, whether
 * coupons apply, subtotal, yf, a coupon value and the store's product lines. The order setup list
 * uses each record as a group, its cartItemList as that group's children and couponValue for the
 * group's coupon text.
 */
package com.neusoft.gopaycz.function.drugcart.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 购物车中一个店铺的商品、小计、运费与优惠
 */
public class CartStoreItemDate implements Serializable {

	private String storeid;
	private String storename;
	private String merchantid;
	private boolean isCouponAllowed;
	private BigDecimal subtotal;
	private String yf;
	/**
	 * An int, unlike the BigDecimal subtotal; a value of 0 makes the order setup group show no
	 * coupon text.
	 */
	private int couponValue;
	/**
	 * Null until set; a null list becomes a null child list in the order setup adapter.
	 */
	private List<CartProductListItem> cartItemList;

	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public String getMerchantid() {
		return merchantid;
	}

	public void setMerchantid(String merchantid) {
		this.merchantid = merchantid;
	}

	public boolean getIsCouponAllowed() {
		return isCouponAllowed;
	}

	public void setIsCouponAllowed(boolean isCouponAllowed) {
		this.isCouponAllowed = isCouponAllowed;
	}

	public BigDecimal getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public String getYf() {
		return yf;
	}

	public void setYf(String yf) {
		this.yf = yf;
	}

	public int getCouponValue() {
		return couponValue;
	}

	public void setCouponValue(int couponValue) {
		this.couponValue = couponValue;
	}

	public List<CartProductListItem> getCartItemList() {
		return cartItemList;
	}

	public void setCartItemList(List<CartProductListItem> cartItemList) {
		this.cartItemList = cartItemList;
	}
}

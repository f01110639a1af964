/*
 * Serializable summary of one order for display in a list: its id and code, the store name, the
 * total price and a numeric status. Each field is read and written through a plain getter and
 * setter pair.
 */
package com.neusoft.gopaycz.function.order.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 订单信息；orderstatus 1 待付款，2 待发货，3 待收货，4 已完成
 */
public class OrderResponseData implements Serializable {

	private String orderid;
	private String ordercode;
	private String storename;
	/**
	 * BigDecimal keeps the total exact in decimal, so adding prices does not pick up binary
	 * rounding error.
	 */
	private BigDecimal totalprice;
	private int orderstatus;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public BigDecimal getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(BigDecimal totalprice) {
		this.totalprice = totalprice;
	}

	public int getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(int orderstatus) {
		this.orderstatus = orderstatus;
	}
}

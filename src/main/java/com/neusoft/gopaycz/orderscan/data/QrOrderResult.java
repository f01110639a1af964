/*
 * Serializable result of queryOrder for a person whose payment code was scanned, giving the order
 * number and its OrderType.
 */
package com.neusoft.gopaycz.orderscan.data;

import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import java.io.Serializable;

/**
 * 付款码扫码后生成的订单
 */
public class QrOrderResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private OrderType orderType;
	private String orderNo;

	public OrderType getOrderType() {
		return orderType;
	}

	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

}

/*
 * Serializable body sent by FetchUppay.getParamsUppayJN, carrying the order type, the order id and
 * an ip string. Every field starts null and has plain accessors.
 */
package com.neusoft.gopaycz.payment.jrcb.data;

import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import java.io.Serializable;

/**
 * 江南农商行支付请求
 */
public class JnPayRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private OrderType orderType;
	private String orderId;
	/**
	 * Filled in by the caller; nothing here checks its format.
	 */
	private String ip;

	public OrderType getOrderType() {
		return orderType;
	}

	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

}

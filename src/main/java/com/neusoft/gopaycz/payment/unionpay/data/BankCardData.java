/*
 * Serializable body for UnionPayNetOperate.tokenPay. It bundles the order being paid with the
 * chosen bound card id, the SMS code, a device id and an ip string. The fields are plain nullable
 * values with accessors and no checks.
 */
package com.neusoft.gopaycz.payment.unionpay.data;

import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import java.io.Serializable;

/**
 * 银联token支付请求
 */
public class BankCardData implements Serializable {

	private static final long serialVersionUID = 1L;

	private OrderType orderType;
	private String orderId;
	/**
	 * A boxed Long, so unlike a primitive it can be left null.
	 */
	private Long bankCardId;
	private String sms;
	private String deviceId;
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

	public Long getBankCardId() {
		return bankCardId;
	}

	public void setBankCardId(Long bankCardId) {
		this.bankCardId = bankCardId;
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

}

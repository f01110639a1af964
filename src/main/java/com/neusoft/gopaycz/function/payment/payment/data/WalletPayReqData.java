/*
 * Serializable request for a wallet payment. It names the order by type, id and upload order
 * number, and carries the phone, password and SMS fields that confirm the payer. It also holds a
 * bank card id and the client's device id and IP. Every field is filled through plain setters.
 */
package com.neusoft.gopaycz.function.payment.payment.data;

import java.io.Serializable;

/**
 * 钱包支付请求
 */
public class WalletPayReqData implements Serializable {

	private static final long serialVersionUID = 682675568338510605L;

	/**
	 * This is the payment package's OrderType enum, not the unrelated OrderType nested in the
	 * search filter.
	 */
	private OrderType orderType;
	private String orderId;
	private String mgwUploadOrderNo;
	private String phone;
	private String password;
	private String smsCode;
	private String sms;
	private String bankCardId;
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

	public String getMgwUploadOrderNo() {
		return mgwUploadOrderNo;
	}

	public void setMgwUploadOrderNo(String mgwUploadOrderNo) {
		this.mgwUploadOrderNo = mgwUploadOrderNo;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public String getBankCardId() {
		return bankCardId;
	}

	public void setBankCardId(String bankCardId) {
		this.bankCardId = bankCardId;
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

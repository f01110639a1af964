/*
 * Serializable reply from tokenPay, holding the sn and status strings as returned; nothing here
 * interprets the status values.
 */
package com.neusoft.gopaycz.payment.unionpay.data;

import java.io.Serializable;

/**
 * 银联token支付结果
 */
public class BankCardPayResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sn;
	private String status;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}

/*
 * Serializable holder for the single tn value returned by the jrcb getParamsUppayJN request.
 */
package com.neusoft.gopaycz.payment.jrcb.data;

import java.io.Serializable;

/**
 * 江南农商行云闪付支付参数
 */
public class JNBankAuppayPayResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tn;

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

}

/*
 * Serializable request pairing an ID number with a mobile number for an SMS send; both values pass
 * through plain accessors unchecked.
 */
package com.neusoft.gopaycz.account.data;

import java.io.Serializable;

/**
 * 根据手机号发送短信的请求
 */
public class CzauthSendByMobile implements Serializable {

	private String idNumber;
	private String mobilenumber;

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getMobilenumber() {
		return mobilenumber;
	}

	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}
}

/*
 * Serializable request carrying a name and an ID number for sending an SMS, with plain accessors
 * and no validation.
 */
package com.neusoft.gopaycz.account.data;

import java.io.Serializable;

/**
 * 根据身份证号发送短信的请求
 */
public class CzauthSendByIdNumber implements Serializable {

	private String name;
	private String idNumber;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
}

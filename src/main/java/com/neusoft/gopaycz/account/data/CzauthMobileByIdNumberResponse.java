/*
 * Plain serializable bean carrying the name, ID number and mobilenumber strings returned by the
 * lookup by ID number. Each field is null until it is set.
 */
package com.neusoft.gopaycz.account.data;

import java.io.Serializable;

/**
 * 根据身份证号获取手机号的返回
 */
public class CzauthMobileByIdNumberResponse implements Serializable {

	private String name;
	private String idNumber;
	private String mobilenumber;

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

	public String getMobilenumber() {
		return mobilenumber;
	}

	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}
}

/*
 * Plain serializable bean with two string fields, an ID number and a name, used as the body of a
 * lookup request.
 */
package com.neusoft.gopaycz.account.data;

import java.io.Serializable;

/**
 * 根据身份证号获取手机号的请求
 */
public class CzauthMobileByIdNumberBody implements Serializable {

	private String idNumber;
	private String name;

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

/*
 * Describes an account being registered: username, ID number, phone, password, an optional
 * recommend code, a siTypeCode and its sitype flag, each with a plain getter and setter.
 */
package com.neusoft.gopaycz.function.account.data;

import java.io.Serializable;

/**
 * 注册账户
 */
public class BaseUser implements Serializable {

	private String username;
	private String idNumber;
	private String phone;
	/**
	 * Here sitype is a boolean flag and the string code sits in siTypeCode; FeeAuthData uses the
	 * name sitype for a string instead.
	 */
	private boolean sitype;
	private String siTypeCode;
	private String password;
	/**
	 * recommendCode stays null when the field is never set.
	 */
	private String recommendCode;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isSitype() {
		return sitype;
	}

	public void setSitype(boolean sitype) {
		this.sitype = sitype;
	}

	public String getSiTypeCode() {
		return siTypeCode;
	}

	public void setSiTypeCode(String siTypeCode) {
		this.siTypeCode = siTypeCode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRecommendCode() {
		return recommendCode;
	}

	public void setRecommendCode(String recommendCode) {
		this.recommendCode = recommendCode;
	}
}

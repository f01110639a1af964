/*
 * Basic account record carried inside LoginData: account, username, phone, email, ID number, and
 * czUser for the extra BaseUserForcz details.
 */
package com.neusoft.gopaycz.function.account.data;

import java.io.Serializable;

/**
 * 统一平台的基础账户信息
 */
public class User implements Serializable {

	private String account;
	private String username;
	private String phone;
	private String email;
	private String idNumber;
	/**
	 * czUser is null until set, so reading its persons or flags needs a null check first.
	 */
	private BaseUserForcz czUser;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public BaseUserForcz getCzUser() {
		return czUser;
	}

	public void setCzUser(BaseUserForcz czUser) {
		this.czUser = czUser;
	}
}

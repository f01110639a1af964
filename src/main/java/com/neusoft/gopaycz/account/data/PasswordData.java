/*
 * Serializable request holding a user name and the new password for a password change or recovery,
 * with accessors only and no checks.
 */
package com.neusoft.gopaycz.account.data;

import java.io.Serializable;

/**
 * 密码修改/找回的请求
 */
public class PasswordData implements Serializable {

	private String name;
	private String newPassword;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}

/*
 * Serializable request holding a single mobilenumber string, which ModPhoneActivity fills with the
 * trimmed, checked input.
 */
package com.neusoft.gopaycz.account.data;

import java.io.Serializable;

/**
 * 修改绑定手机号的请求
 */
public class CzauthMobileNumberUpdateRequest implements Serializable {

	private String mobilenumber;

	public String getMobilenumber() {
		return mobilenumber;
	}

	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}
}

/*
 * Serializable holder for the access token and openid used in a QQ login; both strings pass
 * through plain accessors without checks.
 */
package com.neusoft.gopaycz.account.data;

import java.io.Serializable;

/**
 * QQ登录请求
 */
public class QQLoginRequest implements Serializable {

	private String accessToken;
	private String openid;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}

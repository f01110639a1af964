/*
 * Serializable holder for an access token, a refresh token and a bac001 string, reached through
 * BaseUserProv.extension. Nothing here checks the format or expiry of the tokens.
 */
package com.neusoft.gopaycz.province.data;

import java.io.Serializable;

/**
 * 省平台令牌
 */
public class LoginDataProv implements Serializable {

	private static final long serialVersionUID = 195928238433847258L;

	private String accessToken;
	private String refreshToken;
	private String bac001;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getBac001() {
		return bac001;
	}

	public void setBac001(String bac001) {
		this.bac001 = bac001;
	}

}

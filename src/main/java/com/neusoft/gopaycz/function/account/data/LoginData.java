/*
 * Wraps a login reply: access and refresh tokens, expires_in and the logged-in User, whose czUser
 * field holds further account details.
 */
package com.neusoft.gopaycz.function.account.data;

import java.io.Serializable;

/**
 * 登录返回的令牌和用户
 */
public class LoginData implements Serializable {

	/**
	 * The snake-case field and accessor names are used as they stand; renaming them changes the
	 * property names a name-based mapper sees.
	 */
	private String access_token;
	private String refresh_token;
	/**
	 * expires_in is a primitive long, so a missing value reads as 0.
	 */
	private long expires_in;
	private User user;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public long getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(long expires_in) {
		this.expires_in = expires_in;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}

/*
 * Holds a login token and refresh token, an expires value, a publicid string and a fine flag, set
 * and read through accessors; it declares no serialVersionUID, so Java derives one from the class
 * shape.
 */
package com.neusoft.gopaycz.function.account.data;

import java.io.Serializable;

/**
 * 登录令牌
 */
public class AuthDTO implements Serializable {

	/**
	 * fine is a primitive boolean and reads false until set.
	 */
	private boolean fine;
	/**
	 * expires is a primitive long and reads 0 when never set.
	 */
	private long expires;
	private String token;
	private String refreshToken;
	private String publicid;

	public boolean isFine() {
		return fine;
	}

	public void setFine(boolean fine) {
		this.fine = fine;
	}

	public long getExpires() {
		return expires;
	}

	public void setExpires(long expires) {
		this.expires = expires;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getPublicid() {
		return publicid;
	}

	public void setPublicid(String publicid) {
		this.publicid = publicid;
	}
}

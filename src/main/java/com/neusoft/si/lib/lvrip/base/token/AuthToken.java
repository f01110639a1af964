/*
 * Mutable pair of access token and refresh token strings, kept in AbsSingleton's authToken field
 * and saved with it.
 */
package com.neusoft.si.lib.lvrip.base.token;

/**
 * 登录令牌（访问令牌和刷新令牌）
 */
public class AuthToken {

    private String token;
    private String refreshToken;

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
}

/*
 * Same two string fields as AuthToken but a separate class. AbsSingleton keeps it in its token
 * field, apart from authToken.
 */
package com.neusoft.si.lib.lvrip.base.token;

/**
 * 认证接口返回的令牌
 */
public class NAuthToken {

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

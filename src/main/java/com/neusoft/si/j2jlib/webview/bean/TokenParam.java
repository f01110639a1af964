/*
 * Name and value of a token. BaseSiWebViewActivity.syncCookie writes them as a name=value cookie
 * for the page host.
 */
package com.neusoft.si.j2jlib.webview.bean;

/**
 * 写入页面Cookie的令牌名和值
 */
public class TokenParam {

    private String tokenKey;
    private String tokenValue;

    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }
}

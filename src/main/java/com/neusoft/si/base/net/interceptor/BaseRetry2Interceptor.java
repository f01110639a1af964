/*
 * Abstract pass-through to the commpay interceptor that exposes its four constructors unchanged.
 * They take either a URL, token name and client id, or a cookie, and each form has a variant with
 * a leading needToken flag.
 */
package com.neusoft.si.base.net.interceptor;

import java.net.HttpCookie;

/**
 * 请求拦截器，同 commpay 的 BaseRetry2Interceptor
 */
public abstract class BaseRetry2Interceptor extends com.neusoft.commpay.base.net.interceptor.BaseRetry2Interceptor {

    public BaseRetry2Interceptor(String url, String tokenName, String clientId) {
        super(url, tokenName, clientId);
    }

    public BaseRetry2Interceptor(boolean needToken, String url, String tokenName, String clientId) {
        super(needToken, url, tokenName, clientId);
    }

    public BaseRetry2Interceptor(HttpCookie cookie) {
        super(cookie);
    }

    public BaseRetry2Interceptor(boolean needToken, HttpCookie cookie) {
        super(needToken, cookie);
    }
}

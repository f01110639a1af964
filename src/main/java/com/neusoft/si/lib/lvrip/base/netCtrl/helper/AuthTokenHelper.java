/*
 * Turns a name and token into a cookie for one domain and wraps it in an interceptor.
 */
package com.neusoft.si.lib.lvrip.base.netCtrl.helper;

import com.neusoft.si.global.ISRetryInterceptor2;

import java.net.HttpCookie;

/**
 * 把登录令牌做成请求拦截器（以 cookie 带上令牌），交给接口创建器的 setCookie
 */
public class AuthTokenHelper {

    public static ISRetryInterceptor2 loadHttpCookie(String name, String token, String domain) {
        HttpCookie cookie = new HttpCookie(name, token);
        // The domain is set exactly as the caller passes it.
        cookie.setDomain(domain);
        return new ISRetryInterceptor2(cookie);
    }
}

/*
 * Adds token refresh to BaseRetry2Interceptor's OkHttp retry handling; the constructors pass
 * either token settings or a cookie straight to the base. When the base calls refreshToken, it
 * posts a RipReTokenEvent carrying the response, request, chain and the number 498. It then
 * returns the response obtained from RefTokenUtil's getRefToken2. The request, response,
 * IOException and body-decoding hooks are left empty.
 */
package com.neusoft.si.global;

import com.neusoft.si.base.net.interceptor.BaseRetry2Interceptor;
import com.neusoft.si.global.event.RipReTokenEvent;
import com.neusoft.si.lib.lvrip.base.netCtrl.interceptor.util.RefTokenUtil;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 支持Token刷新 重试拦截器
 */

public class ISRetryInterceptor2 extends BaseRetry2Interceptor {
    public ISRetryInterceptor2(String url, String tokenName, String clientId) {
        super(url, tokenName, clientId);
    }

    /**
     * The needToken overloads differ only in also passing that flag on to the base.
     */
    public ISRetryInterceptor2(boolean needToken, String url, String tokenName, String clientId) {
        super(needToken, url, tokenName, clientId);
    }

    public ISRetryInterceptor2(HttpCookie cookie) {
        super(cookie);
    }

    public ISRetryInterceptor2(boolean needToken, HttpCookie cookie) {
        super(needToken, cookie);
    }

    /**
     * Token 请求时 获取 Header Value
     *
     * @return
     */
    @Override
    public Map<String, String> injectHeaderValueMap() {

        // No extra header values are supplied; this hook returns null rather than an empty map.
        return null;
    }

    /**
     * 接口返回了 token 失效 需要重新获取
     *
     * @param response
     * @return
     */
    @Override
    public Response refreshToken(Request request, Response response, Interceptor.Chain chain) throws IOException {
        //需要更新Token
        EventBus.getDefault().post(new RipReTokenEvent(response, request, chain, 498));
        //等待拿到刷新后的新 Token ，再去重新发送
        return RefTokenUtil.getInstance().getRefToken2();
    }

    /**
     * 在请求之前被执行
     *
     * @param request
     */
    @Override
    public void beforeRequstSend(Request request) {

    }

    /**
     * @param response
     * @param request
     */
    @Override
    public void onIOException(IOException response, Request request) {

    }

    /**
     * 响应之后 执行
     *
     * @param response
     */
    @Override
    public void afterRsponseReceived(Response response) {

    }

    /**
     * 响应body的解码
     *
     * @param response
     */
    @Override
    public void decryptBody(Response response) {

    }
}

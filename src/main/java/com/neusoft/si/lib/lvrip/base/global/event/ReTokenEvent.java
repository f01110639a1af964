/*
 * Fixed event holding a failed response, its request, the interceptor chain and a status code. A
 * listener can close the response and send the request again through the same chain, as
 * RefTokenUtil.getRefToken2 does.
 */
package com.neusoft.si.lib.lvrip.base.global.event;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 令牌失效（498）的通知，带着失效的响应、原请求和拦截链，供刷新后重发
 */
public class ReTokenEvent {

    private final Response response;
    private final Request request;
    private final Interceptor.Chain chain;
    private final int code;

    public ReTokenEvent(Response response, Request request, Interceptor.Chain chain, int code) {
        this.response = response;
        this.request = request;
        this.chain = chain;
        this.code = code;
    }

    public Response getResponse() {
        return response;
    }

    public Request getRequest() {
        return request;
    }

    public Interceptor.Chain getChain() {
        return chain;
    }

    public int getCode() {
        return code;
    }
}

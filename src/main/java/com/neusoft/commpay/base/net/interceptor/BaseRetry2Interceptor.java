/*
 * Rebuilds each outgoing OkHttp request with the headers the subclass supplies and, when enabled,
 * a Cookie header. It then calls the subclass hooks in a fixed order: beforeRequstSend, proceed,
 * afterRsponseReceived, refreshToken (only on status 498), and finally decryptBody on whichever
 * response is returned. An IOException from the chain goes to onIOException and is then rethrown.
 */
package com.neusoft.commpay.base.net.interceptor;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求拦截器：加入子类给出的请求头和登录 cookie，收到 HTTP 498（token 失效）时交给 refreshToken 重新获取，
 * 其余步骤通过各个回调通知子类
 */
public abstract class BaseRetry2Interceptor implements Interceptor {

    public static final int TOKEN_INVALID = 498;

    /**
     * 本次请求加入的请求头
     */
    protected Map<String, String> headerValueMap;

    /**
     * When false, no Cookie header is added, even if a cookie is set.
     */
    private final boolean needToken;

    private HttpCookie cookie;

    public BaseRetry2Interceptor(String url, String tokenName, String clientId) {
        this(true, url, tokenName, clientId);
    }

    public BaseRetry2Interceptor(boolean needToken, String url, String tokenName, String clientId) {
        // Keeps only needToken. The cookie stays null, so intercept adds no Cookie header.
        this.needToken = needToken;
    }

    public BaseRetry2Interceptor(HttpCookie cookie) {
        this(true, cookie);
    }

    public BaseRetry2Interceptor(boolean needToken, HttpCookie cookie) {
        this.needToken = needToken;
        this.cookie = cookie;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // Recomputed on every call, so the field holds the headers of the latest request. A null
        // map adds no headers.
        headerValueMap = injectHeaderValueMap();
        if (headerValueMap != null) {
            for (Map.Entry<String, String> header : headerValueMap.entrySet()) {
                // header() replaces any existing value under the same name, so injected headers
                // override the ones already on the request.
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (needToken && cookie != null) {
            // Sends only name=value. For example, a cookie named n with value v gives "Cookie:
            // n=v", which replaces any Cookie header set above.
            builder.header("Cookie", cookie.getName() + "=" + cookie.getValue());
        }
        Request request = builder.build();
        beforeRequstSend(request);
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            onIOException(e, request);
            // Rethrown after the hook so the caller still sees the failure. afterRsponseReceived
            // and decryptBody are skipped on this path.
            throw e;
        }
        afterRsponseReceived(response);
        if (response.code() == TOKEN_INVALID) {
            // The refreshed response replaces the 498 one, and it is what decryptBody and the
            // caller receive. Any other status passes through unchanged.
            response = refreshToken(request, response, chain);
        }
        decryptBody(response);
        return response;
    }

    public abstract Map<String, String> injectHeaderValueMap();

    public abstract Response refreshToken(Request request, Response response, Chain chain) throws IOException;

    public abstract void beforeRequstSend(Request request);

    public abstract void onIOException(IOException e, Request request);

    public abstract void afterRsponseReceived(Response response);

    public abstract void decryptBody(Response response);
}

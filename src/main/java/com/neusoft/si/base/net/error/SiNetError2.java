/*
 * Immutable error record that BaseCallback2 builds with either a response or a throwable, never
 * both.
 */
package com.neusoft.si.base.net.error;

import retrofit2.Response;

/**
 * 一次请求的错误：类型、响应（没有响应时为 null）和异常
 */
public class SiNetError2 {

    private final NetErrorKind kind;
    private final Response<?> response;
    private final Throwable throwable;

    public SiNetError2(NetErrorKind kind, Response<?> response, Throwable throwable) {
        this.kind = kind;
        this.response = response;
        this.throwable = throwable;
    }

    public NetErrorKind getKind() {
        return kind;
    }

    public Response<?> getResponse() {
        return response;
    }

    /**
     * 显示用的错误信息
     */
    public String getMessage() {
        // A throwable's message takes priority; otherwise the HTTP reason phrase is used, and the
        // result is null when neither exists.
        if (throwable != null) {
            return throwable.getMessage();
        }
        return response == null ? null : response.message();
    }
}

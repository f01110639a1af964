package com.neusoft.gopaycz.stubserver;

/** A failure answer: HTTP status and the body {"code": code, "msg": msg}. */
public class ApiError extends RuntimeException {

    final int status;
    final int code;

    public ApiError(int status, int code, String msg) {
        super(msg);
        this.status = status;
        this.code = code;
    }

    /** A business error the app shows to the user (codes -9..9 are shown as toasts). */
    public static ApiError of(String msg) {
        return new ApiError(400, 1, msg);
    }

    public static ApiError notFound() {
        return of("记录不存在");
    }
}

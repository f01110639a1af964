/*
 * Fixed event carrying an int code for why the user must sign in again.
 */
package com.neusoft.si.lib.lvrip.base.global.event;

/**
 * 需要重新登录的通知，type 为来源（1 认证失败，2 刷新令牌失败，7 HTTP 444）
 */
public class ReLoginEvent {

    private final int type;

    public ReLoginEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

/*
 * Subclass of ReTokenEvent that adds nothing; it passes the response, its request, the interceptor
 * chain and a code to the parent constructor.
 */
package com.neusoft.si.global.event;

import com.neusoft.si.lib.lvrip.base.global.event.ReTokenEvent;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 令牌失效的通知（global 版本，同 ReTokenEvent）
 */
public class RipReTokenEvent extends ReTokenEvent {

    public RipReTokenEvent(Response response, Request request, Interceptor.Chain chain, int code) {
        super(response, request, chain, code);
    }
}

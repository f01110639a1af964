/*
 * Keeps the last token-expiry event for each thread and, on request, sends the failed request
 * again through its own chain.
 */
package com.neusoft.si.lib.lvrip.base.netCtrl.interceptor.util;

import com.neusoft.si.lib.lvrip.base.global.event.ReTokenEvent;

import java.io.IOException;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 令牌失效后的重发：收下拦截器发出的 ReTokenEvent（在发出的线程里），getRefToken2 关闭失效的响应，
 * 用同一拦截链把原请求再发一次，返回新的响应
 */
public class RefTokenUtil {

    private static RefTokenUtil instance;

    /**
     * One slot per thread. An event posted on a request thread is read only by getRefToken2 on
     * that same thread, so concurrent requests never see each other's events.
     */
    private final ThreadLocal<ReTokenEvent> pending = new ThreadLocal<>();

    private RefTokenUtil() {
    }

    public static synchronized RefTokenUtil getInstance() {
        if (instance == null) {
            instance = new RefTokenUtil();
            // Registered once, on the first getInstance. Events posted before that are not
            // received.
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    @Subscribe
    public void onReTokenEvent(ReTokenEvent event) {
        pending.set(event);
    }

    public Response getRefToken2() throws IOException {
        ReTokenEvent event = pending.get();
        // Cleared before use, so one event cannot be replayed twice. A missing event gives the
        // IOException below.
        pending.remove();
        if (event == null) {
            throw new IOException("token refresh failed");
        }
        // The failed response is closed before the request goes out again through the same chain.
        event.getResponse().close();
        return event.getChain().proceed(event.getRequest());
    }
}

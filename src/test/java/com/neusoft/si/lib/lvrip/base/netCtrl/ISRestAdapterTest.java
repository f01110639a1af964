/*
 * Exercises the face-scan module's REST adapter and callback against two local servers. The stub
 * backend answers the exist query and refuses a wrong password. A second server answers every
 * request with 498 and counts the hits. Both are reached by routing host names through proxyHosts,
 * and the saved ProxySelector is put back afterwards. The static await here idles the main looper
 * while polling, and the other test classes use it as well.
 */
package com.neusoft.si.lib.lvrip.base.netCtrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.neusoft.gopaycz.stubserver.BackendServer;
import com.neusoft.gopaycz.stubserver.FaceScanRoutes;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.facescan.bean.ResultDTO;
import com.neusoft.si.facescan.net.ExistNetInf;
import com.neusoft.si.facescan.net.LoginNetInf;
import com.neusoft.si.lib.lvrip.base.netCtrl.adapter.ISRestAdapter;
import com.neusoft.si.lib.lvrip.base.netCtrl.callback.ISCallback;
import com.neusoft.si.lib.lvrip.base.token.NAuthToken;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The module's adapter and callback: answers, server errors by their header, a 498 sent again once. */
@RunWith(RobolectricTestRunner.class)
public class ISRestAdapterTest {

    /**
     * Keeps the last success result or failure kind and message; they stay null until a callback
     * runs, which is what await polls.
     */
    static class Outcome<T> extends ISCallback<T> {
        T data;
        NetErrorKind kind;
        String msg;

        Outcome(Context context, Class<T> type) {
            super(context, type);
        }

        @Override
        public void onSuccess(int code, T result) {
            data = result;
        }

        @Override
        public void onFailure(NetErrorKind errorKind, String message) {
            kind = errorKind;
            msg = message;
        }
    }

    private BackendServer server;
    private HttpServer expired;
    private ProxySelector proxies;
    /**
     * Atomic because the handler runs on the HTTP server's thread while the test reads the count
     * on its own.
     */
    private final AtomicInteger expiredCalls = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        // a passport whose tokens have all run out: every answer is 498
        expired = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        expired.createContext("/", ex -> {
            expiredCalls.incrementAndGet();
            // The Error header holds the percent-encoded failure text that the adapter hands to
            // onFailure as the message.
            ex.getResponseHeaders().add("Error", "%E7%99%BB%E5%BD%95%E5%B7%B2%E8%BF%87%E6%9C%9F");
            // A length of -1 sends the headers with no body.
            ex.sendResponseHeaders(498, -1);
            ex.close();
        });
        expired.start();
        proxies = ProxySelector.getDefault();
        FaceScanRoutes.proxyHosts(server.port(), FaceScanRoutes.HOSTS);
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(proxies);
        expired.stop(0);
        server.stop();
    }

    /** Runs the main looper until condition holds (network answers arrive on it), 30 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 30000 ms, idling the main looper each round because
        // callbacks are posted there; the final assert fails the test if time ran out.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void answersErrorsAndOneResendOnExpiredToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Outcome<ResultDTO> exist = new Outcome<>(context, ResultDTO.class);
        new ISRestAdapter<>(context, "api.example", ExistNetInf.class).create()
                .exist("1", "320402199005200029", "czsi", "exist").enqueue(exist);
        await(() -> exist.data != null);
        assertFalse(exist.data.isExist());
        assertTrue(exist.data.isSiface());

        Map<String, String> wrong = new HashMap<>();
        wrong.put("username", "320402198001011234");
        wrong.put("password", "0");
        Outcome<NAuthToken> refused = new Outcome<>(context, NAuthToken.class);
        // The stub refuses the wrong password; the callback gets the HTTP kind and the server's
        // message.
        new ISRestAdapter<>(context, "service.example", LoginNetInf.class).create().pAuth(wrong).enqueue(refused);
        await(() -> refused.kind != null);
        assertEquals(NetErrorKind.HTTP, refused.kind);
        assertEquals("密码错误", refused.msg);

        // Adds a route for expired.example to the counting server, alongside the face-scan hosts.
        FaceScanRoutes.proxyHosts(expired.getAddress().getPort(), Arrays.asList("expired.example"));
        Outcome<NAuthToken> expiredAuth = new Outcome<>(context, NAuthToken.class);
        new ISRestAdapter<>(context, "expired.example", LoginNetInf.class).create().fAuth("czsi", "1").enqueue(expiredAuth);
        await(() -> expiredAuth.kind != null);
        // Two hits mean the original request plus one resend; the second 498 goes to onFailure
        // instead of being sent a third time.
        assertEquals(2, expiredCalls.get());
        assertEquals(NetErrorKind.HTTP, expiredAuth.kind);
        assertEquals("登录已过期", expiredAuth.msg);
    }
}

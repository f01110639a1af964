/*
 * Checks NRestAdapter and NCallback against a JDK HttpServer bound to a free local port. The first
 * request posts a JSON body with a stored cookie. It must come back parsed into Item, and the
 * server's Set-Cookie must be saved. The second request gets a 400 carrying a code and a message,
 * which must reach onFailure as errorCode and msg. Results pass from the callbacks to the test
 * through a shared array that await polls while running the main looper.
 */
package com.neusoft.gopaycz.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.net.helper.HttpCookieHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/** The wire contract of NRestAdapter and NCallback against a small local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class NRestAdapterTest {

    /**
     * Paths are relative to baseUrl, which ends in /api, so the server contexts are registered
     * with the /api prefix.
     */
    interface Api {
        @POST("/item/{id}.action")
        void item(@Path("id") String id, @Body Map<String, Object> body, NCallback<Item> callback);

        @POST("/fail.do")
        void fail(NCallback<String> callback);
    }

    /**
     * Public fields and no declared constructor let the parser fill it. The response also carries
     * an extra field with no match here, so the test also shows that unknown fields are skipped.
     */
    public static class Item {
        public String name;
        public int count;
    }

    private HttpServer server;
    private String baseUrl;
    /**
     * These are written on the server's handler thread before the response is sent, and the test
     * reads them only after await has seen the callback.
     */
    private String requestBody;
    private String requestCookie;

    @Before
    public void startServer() throws IOException {
        // Port 0 makes the OS pick a free port, which is read back when baseUrl is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/item/7.action", ex -> {
            requestBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requestCookie = ex.getRequestHeaders().getFirst("Cookie");
            ex.getResponseHeaders().add("Set-Cookie", "SESSION=abc; Path=/");
            reply(ex, 200, "{\"name\":\"维生素\",\"count\":2,\"extra\":true}");
        });
        // The failure body carries code and msg, which reach onFailure as errorCode and msg.
        server.createContext("/api/fail.do", ex -> reply(ex, 400, "{\"code\":-1,\"msg\":\"密码错误\"}"));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The length sent is the UTF-8 byte count, not the string length, because the bodies hold
     * Chinese characters that take several bytes each.
     */
    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    @Test
    public void successParsesBodyAndErrorReachesOnFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PersistentCookieStore cookies = new PersistentCookieStore(context);
        URI uri = URI.create(baseUrl);
        cookies.add(uri, HttpCookieHelper.genCookie(uri, "token", "t1"));
        Api api = new NRestAdapter<>(context, baseUrl, Api.class).setCookie(cookies).create();
        // Slot 0 signals that a call has finished (status, data or error). Slot 1 holds the parsed
        // item, and slots 2 and 3 hold the failure's code and message.
        Object[] result = new Object[5];

        api.item("7", Collections.singletonMap("q", "x"), new NCallback<Item>(context, Item.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, Item data) {
                result[0] = statusCode;
                result[1] = data;
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                // Storing the error also ends the wait, so a failed request shows up as a failed
                // status assertion rather than a timeout.
                result[0] = error;
            }
        });
        await(result);
        assertEquals(200, result[0]);
        assertEquals("维生素", ((Item) result[1]).name);
        assertEquals(2, ((Item) result[1]).count);
        assertEquals("{\"q\":\"x\"}", requestBody);
        // Only the cookie added before the call is sent, in name=value form.
        assertEquals("token=t1", requestCookie);
        // A second PersistentCookieStore built on the same context sees the SESSION cookie from
        // the response, so the cookie was saved, not just held by the first instance.
        assertTrue(new PersistentCookieStore(context).get(uri).toString().contains("SESSION"));

        // The completion slot is cleared so await waits for the second call instead of returning
        // at once.
        result[0] = null;
        api.fail(new NoKickCallback<String>(context, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String data) {
                result[0] = data;
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                result[0] = statusCode;
                result[2] = errorCode;
                result[3] = msg;
            }
        });
        await(result);
        assertEquals(400, result[0]);
        assertEquals(-1, result[2]);
        assertEquals("密码错误", result[3]);
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper so
     * callbacks posted to it run. Unlike the other await helpers it does not assert, so a timeout
     * surfaces in the assertions that follow.
     */
    private static void await(Object[] result) throws InterruptedException {
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}

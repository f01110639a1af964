/*
 * Checks the J2J web screen: it is started from a plain activity through
 * startActivityWithActionBar, and it opens with its token cookie set for the page URL. A bridge
 * call asking for a cookie refresh must be answered with the page's success callback.
 */
package com.neusoft.si.j2jlib.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.neusoft.gopaycz.stubserver.BackendServer;
import com.tencent.smtt.sdk.CookieManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/** The J2J page opens with its token cookie, and the page can ask for the cookie to be refreshed. */
@RunWith(RobolectricTestRunner.class)
public class SimpleSiWebViewActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void opensWithCookieAndRefreshesIt() throws Exception {
        // A bare activity serves as the launcher, so the intent the helper starts can be taken
        // from its shadow and built into the screen.
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        String url = server.baseUrl() + BackendServer.CMCL + "/h5/bridge.html";
        SimpleSiWebViewActivity.startActivityWithActionBar(from, url, "J2J测试页");
        Intent intent = shadowOf(from).getNextStartedActivity();
        SimpleSiWebViewActivity activity = Robolectric.buildActivity(SimpleSiWebViewActivity.class, intent).setup().get();

        assertEquals("J2J测试页", activity.getTitle().toString());
        android.webkit.WebView inner = (android.webkit.WebView) activity.myWebView.getView();
        String cookie = CookieManager.getInstance().getCookie(url);
        // The cookie string is the failure message, so a mismatch shows what was actually stored.
        assertTrue(cookie, cookie.contains("token=DefaultSiWebViewDummyToken"));

        Object bridge = shadowOf(inner).getJavascriptInterface("BridgeNative");
        Method call = bridge.getClass().getDeclaredMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        // The bridge object is reached reflectively as in the J2C test; idling the looper lets the
        // refresh handler post its reply.
        call.invoke(bridge, "Native.requestRefreshCookie", "", "");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:J2J.onRefreshCookieSuccessed()", shadowOf(inner).getLastLoadedUrl());
    }
}

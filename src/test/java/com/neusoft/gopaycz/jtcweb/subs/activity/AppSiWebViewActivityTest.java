package com.neusoft.gopaycz.jtcweb.subs.activity;

import static com.neusoft.gopaycz.StartTestSupport.login;
import static com.neusoft.gopaycz.StartTestSupport.startBackend;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.stubserver.BackendServer;
import com.neusoft.si.j2clib.webview.views.TenWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/** The app's H5 container opens a backend page, and the page's calls reach the app's own handlers. */
@RunWith(RobolectricTestRunner.class)
public class AppSiWebViewActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AppSiWebViewActivity open(String url, String title) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppSiWebViewActivity.startJ2CActivity(from, url, title);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(AppSiWebViewActivity.class, intent).setup().get();
    }

    private static void pageCalls(TenWebView webView, String name, String data) throws Exception {
        Object bridge = shadowOf((android.webkit.WebView) webView.getView()).getJavascriptInterface("BridgeNative");
        Method call = bridge.getClass().getDeclaredMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, name, data, "");
        ShadowLooper.idleMainLooper();
    }

    private static String lastScript(TenWebView webView) {
        return shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    @Test
    public void opensThePageAndAnswersTheAppHandlers() throws Exception {
        String url = server.baseUrl() + BackendServer.CMCL + "/h5/bridge.html";
        AppSiWebViewActivity activity = open(url, "容器测试页");
        assertEquals("容器测试页", ((TextView) activity.findViewById(R.id.actionBar_webView_title)).getText().toString());
        TenWebView web = activity.tenViewNow.getTenWebView();
        assertEquals(url, shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());

        pageCalls(web, "Native.getClientInfo", "");
        assertEquals("javascript:J2C.onGetClientInfoSuccessed('{\"device\":\"Android\",\"version\":\"1.0\"}')".length(), lastScript(web).length());
        assertTrue(lastScript(web).contains("\"device\":\"Android\""));

        pageCalls(web, "Native.getAppInfo", "");
        assertEquals("javascript:J2C.onGetAppInfoCallbackSuccessed({\"appId\":\"com.neusoft.gopaycz\"})", lastScript(web));

        pageCalls(web, "Native.requestNetUrlNew", "{\"param\":\"" + url + "?p=2\",\"title\":\"第二页\"}");
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppSiWebViewActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("第二页", second.getStringExtra("INTENT_PARAM_TITLE"));

        login();
        pageCalls(web, "Native.requestISLogin", "");
        assertEquals("javascript:J2C.requestISLoginSuccessed('yes')", lastScript(web));

        pageCalls(web, "Native.getClientUser", "");
        waitUntil(() -> lastScript(web).startsWith("javascript:J2C.onGetClientUserSuccessed("));
        assertTrue(lastScript(web).contains("\"newuser\":\"1\""));
        pageCalls(web, "Native.getClientUser", "");
        waitUntil(() -> lastScript(web).contains("\"newuser\":\"0\""));

        activity.findViewById(R.id.ll_layout_actionbar).performClick();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Runs the H5 container against a bridge page on the local BackendServer. `open` launches the
 * container the way app code does, `pageCalls` invokes the JavaScript bridge object directly as if
 * the page had called it, and `lastScript` reads the container's reply, which arrives as a
 * `javascript:` URL loaded into the WebView. The tests cover the client and app info handlers,
 * location, opening a second page, login state, client user data, closing, and native storage. The
 * location check needs permissions and an enabled provider before the request, then a fix
 * simulated after the listener registers.
 */
package com.neusoft.gopaycz.jtcweb.subs.activity;

import static com.neusoft.gopaycz.StartTestSupport.login;
import static com.neusoft.gopaycz.StartTestSupport.startBackend;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.stubserver.BackendServer;
import com.neusoft.si.j2clib.webview.views.TenWebView;
import com.quarotra.neusoft.si.j2cplugin_geoori.geo.GeooriManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The app's H5 container opens a backend page, and the page's calls reach the app's own handlers. */
@RunWith(RobolectricTestRunner.class)
public class AppSiWebViewActivityTest {

    /**
     * Created in `setUp` and stopped in `tearDown`; the bridge page URL is built from its base
     * URL.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        // GeooriManager keeps its first context; Robolectric keeps statics between tests.
        Field geoori = GeooriManager.class.getDeclaredField("instance");
        geoori.setAccessible(true);
        geoori.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A plain Activity serves as the launcher because `startJ2CActivity` needs one to start from;
     * building the container from the recorded intent passes on the URL and title extras as the
     * app would.
     */
    private AppSiWebViewActivity open(String url, String title) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppSiWebViewActivity.startJ2CActivity(from, url, title);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(AppSiWebViewActivity.class, intent).setup().get();
    }

    private static void pageCalls(TenWebView webView, String name, String data) throws Exception {
        // The bridge is the object registered under "BridgeNative"; its `call` method is found and
        // invoked by reflection with the handler name, the data and an empty third argument, and
        // the main looper is then idled so that replies posted to it run before the test reads
        // them.
        Object bridge = shadowOf((android.webkit.WebView) webView.getView()).getJavascriptInterface("BridgeNative");
        Method call = bridge.getClass().getDeclaredMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, name, data, "");
        ShadowLooper.idleMainLooper();
    }

    private static String lastScript(TenWebView webView) {
        // The container answers the page by loading `javascript:` URLs, so the WebView's last
        // loaded URL is its latest reply.
        return shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    @Test
    public void opensThePageAndAnswersTheAppHandlers() throws Exception {
        String url = server.baseUrl() + BackendServer.CMCL + "/h5/bridge.html";
        AppSiWebViewActivity activity = open(url, "容器测试页");
        assertEquals("容器测试页", ((TextView) activity.findViewById(R.id.actionBar_webView_title)).getText().toString());
        TenWebView web = activity.tenViewNow.getTenWebView();
        // Before any bridge call, the last load is the page itself.
        assertEquals(url, shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());

        pageCalls(web, "Native.getClientInfo", "");
        // The reply is compared to the expected text only by length, plus the device field by
        // content, so the check does not depend on the order of the keys.
        assertEquals("javascript:J2C.onGetClientInfoSuccessed('{\"device\":\"Android\",\"version\":\"1.0\"}')".length(), lastScript(web).length());
        assertTrue(lastScript(web).contains("\"device\":\"Android\""));

        pageCalls(web, "Native.getAppInfo", "");
        assertEquals("javascript:J2C.onGetAppInfoCallbackSuccessed({\"appId\":\"com.neusoft.gopaycz\"})", lastScript(web));

        // Both location permissions are granted and the network provider is enabled before the
        // request, so the handler can register for updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        pageCalls(web, "Native.requestLngAndLat", "");
        // Robolectric hands a listener only the fixes simulated after it registers (README, Notes).
        waitUntil(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(119.95);
        fix.setLatitude(31.78);
        // The fix carries longitude 119.95 and latitude 31.78; idling the looper then lets the
        // callback write them into the reply as strings.
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:J2C.requestLngAndLatCallbackSuccessed({\"latitude\":\"31.78\",\"longtitude\":\"119.95\",\"error\":\"\"})", lastScript(web));

        // The data is JSON with the target URL in "param" (here the same page plus ?p=2) and a
        // title; the handler must start another container carrying that title.
        pageCalls(web, "Native.requestNetUrlNew", "{\"param\":\"" + url + "?p=2\",\"title\":\"第二页\"}");
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppSiWebViewActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("第二页", second.getStringExtra("INTENT_PARAM_TITLE"));

        // Logging in first makes the login check answer 'yes'.
        login();
        pageCalls(web, "Native.requestISLogin", "");
        assertEquals("javascript:J2C.requestISLoginSuccessed('yes')", lastScript(web));

        pageCalls(web, "Native.getClientUser", "");
        // The user data arrives asynchronously, so the test polls for the callback prefix; the
        // first call reports newuser 1 and the second 0.
        waitUntil(() -> lastScript(web).startsWith("javascript:J2C.onGetClientUserSuccessed("));
        assertTrue(lastScript(web).contains("\"newuser\":\"1\""));
        pageCalls(web, "Native.getClientUser", "");
        waitUntil(() -> lastScript(web).contains("\"newuser\":\"0\""));

        // The action bar back area finishes the container.
        activity.findViewById(R.id.ll_layout_actionbar).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageKeepsANumberItSaves() throws Exception {
        String url = server.baseUrl() + BackendServer.CMCL + "/h5/bridge.html";
        TenWebView web = open(url, "容器测试页").tenViewNow.getTenWebView();
        // A JSON object saves the key "visits"; reading that key back returns the number as the
        // quoted string "3".
        pageCalls(web, "Native.saveNativeStorage", "{\"visits\":3}");
        pageCalls(web, "Native.getNativeStorage", "visits");
        assertEquals("javascript:J2C.onGetNativeStorageSuccessed(\"3\")", lastScript(web));
    }
}

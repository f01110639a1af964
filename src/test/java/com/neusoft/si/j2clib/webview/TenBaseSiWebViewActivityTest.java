/*
 * Checks the J2C web container against a bridge test page served by the stub backend. Each test
 * builds the activity from an intent carrying the URL and title. Bridge traffic is simulated by
 * calling the Java object the page would call and reading back the last javascript: URL the
 * container loaded. Plug-in manager singletons are cleared before each test so location and beacon
 * handlers start from this test's context. The bridge test then runs handlers in sequence on one
 * activity: toast, storage, voice, location, beacon, QR scan, video player, an unknown name, page
 * stacking and closing.
 */
package com.neusoft.si.j2clib.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.city.RegionSelectActivityTest;
import com.neusoft.gopaycz.stubserver.BackendServer;
import com.neusoft.si.j2clib.webview.views.TenWebView;
import com.quarotra.neusoft.si.j2cplugin_polyvsi.polyvsdk.activity.PolyvPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** The J2C container opens a page of the backend, and the page's bridge calls reach the container's and plug-ins' handlers. */
@RunWith(RobolectricTestRunner.class)
public class TenBaseSiWebViewActivityTest {

    private BackendServer server;

    /** The plug-in managers keep their first context for the life of the process: each test is a new process. */
    @org.junit.Before
    public void newProcess() throws Exception {
        // Each entry is a class name and its static instance field; setting the field to null
        // drops the manager kept from an earlier test, and a name that does not match makes
        // forName or getDeclaredField throw.
        for (String[] singleton : new String[][]{
                {"com.quarotra.neusoft.si.j2cplugin_geoori.geo.GeooriManager", "instance"},
                {"com.quarotra.neusoft.si.j2cplugin_ibeaconbc.manager.IbeaconManager", "mInstance"}}) {
            java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            // The first null is the target object, which a static field ignores; the second is the
            // new value.
            field.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TenBaseSiWebViewActivity open(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TenBaseSiWebViewActivity.class);
        intent.putExtra(TenBaseSiWebViewActivity.INTENT_PARAM_URL, url);
        intent.putExtra(TenBaseSiWebViewActivity.INTENT_PARAM_TITLE, title);
        return Robolectric.buildActivity(TenBaseSiWebViewActivity.class, intent).setup().get();
    }

    private static android.webkit.WebView inner(TenWebView webView) {
        // The container's view is a platform WebView, which Robolectric can shadow to expose
        // registered interfaces and loaded URLs.
        return (android.webkit.WebView) webView.getView();
    }

    /** What the page's WebViewJavascriptBridge.callHandler(name, data, callback) does. */
    static void pageCalls(TenWebView webView, String name, String data, String callbackId) throws Exception {
        // Takes the object registered as BridgeNative and invokes its call method reflectively
        // with setAccessible, then idles the main looper so handlers that post to it finish before
        // the caller asserts.
        Object bridge = shadowOf(inner(webView)).getJavascriptInterface("BridgeNative");
        Method call = bridge.getClass().getDeclaredMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, name, data, callbackId);
        ShadowLooper.idleMainLooper();
    }

    static String lastScript(TenWebView webView) {
        // Replies reach the page as javascript: URLs passed to loadUrl, so the last loaded URL is
        // the last script sent.
        return shadowOf(inner(webView)).getLastLoadedUrl();
    }

    @Test
    public void opensThePageWithTitleAndGoesBack() {
        String url = server.baseUrl() + BackendServer.CMCL + "/h5/bridge.html";
        TenBaseSiWebViewActivity activity = open(url, "容器测试页");
        TextView title = activity.findViewById(R.id.actionBar_webView_title);
        assertEquals("容器测试页", title.getText().toString());
        // Falls back to the shadow's last loaded URL when getUrl gives null under the test
        // runtime.
        assertEquals(url, inner(activity.tenViewNow.getTenWebView()).getUrl() != null
                ? inner(activity.tenViewNow.getTenWebView()).getUrl() : shadowOf(inner(activity.tenViewNow.getTenWebView())).getLastLoadedUrl());

        // With only one page open, the action-bar back area finishes the activity.
        activity.findViewById(R.id.ll_layout_actionbar).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingParamsClose() {
        TenBaseSiWebViewActivity activity = open("", "容器测试页");
        assertEquals("param missing", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeCallsReachTheHandlers() throws Exception {
        TenBaseSiWebViewActivity activity = open(server.baseUrl() + BackendServer.CMCL + "/h5/bridge.html", "容器测试页");
        TenWebView web = activity.tenViewNow.getTenWebView();

        pageCalls(web, "Native.showToast", "{\"param\":\"你好\"}", "cb1");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // A call with a callback id gets a _reply for that id; here the data part is null.
        assertEquals("javascript:WebViewJavascriptBridge._reply(\"cb1\",null)", lastScript(web));

        // No callback id, so nothing is replied; the saved object is then read back by its key
        // card, and the value comes through a J2C success callback.
        pageCalls(web, "Native.saveNativeStorage", "{\"city\":\"常州\",\"card\":\"3204\"}", "");
        pageCalls(web, "Native.getNativeStorage", "card", "");
        assertEquals("javascript:J2C.onGetNativeStorageSuccessed(\"3204\")", lastScript(web));

        pageCalls(web, "Native.startXunfeiYuYin", "{}", "");
        assertTrue(lastScript(web).startsWith("javascript:J2C.onstartXunfeiYuYined("));
        // The test runtime offers no network, so the voice handler reports its error inside its
        // own J2C callback.
        assertTrue(lastScript(web).contains("\"error\":\"无有效的网络连接\""));

        // Permissions, location enabled and an enabled network provider are all set before the
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        pageCalls(web, "Native.requestLngAndLat", "", "");
        // simulateLocation only reaches listeners already registered, so the fix is sent after the
        // handler has asked for updates.
        RegionSelectActivityTest.await(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(119.95);
        fix.setLatitude(31.78);
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        String script = lastScript(web);
        assertTrue(script.startsWith("javascript:J2C.requestLngAndLatCallbackSuccessed("));
        // The JSON argument is cut out between the first '(' and the final ')' of the script.
        JSONObject location = JSON.parseObject(script.substring(script.indexOf('(') + 1, script.length() - 1));
        assertEquals("", location.getString("error"));
        assertEquals("119.95", location.getString("longtitude"));
        assertEquals("31.78", location.getString("latitude"));

        pageCalls(web, "Native.startMonitoring", "{\"uuids\":[\"45F78EB1-5D26-4301-A667-D5B2CF0C6CB0\"]}", "");
        // The beacon answer comes later than the bridge call, so the test waits for its callback;
        // the test runtime reports no BLE support.
        RegionSelectActivityTest.await(() -> lastScript(web).startsWith("javascript:J2C.onstartMonitoringResult("));
        assertTrue(lastScript(web).contains("设备不支持BLE低功耗蓝牙"));

        pageCalls(web, "Native.scanQrcode", "", "");
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BaseQrcodeActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result comes back through onActivityResult with the request code QRCODE_NUM,
        // and its result extra is forwarded to the page as JSON.
        shadowOf(activity).receiveResult(scan, BaseQrcodeActivity.QRCODE_NUM, new Intent().putExtra("result", "YTJ$$0001"));
        assertEquals("javascript:J2C.onScanQrcodeSuccessed({\"result\":\"YTJ$$0001\"})", lastScript(web));

        pageCalls(web, "Native.openPolyvPlayer", "{\"vid\":\"v1\",\"title\":\"视频\",\"continuePos\":30,\"isplayed\":false}", "cb2");
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PolyvPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("v1", player.getStringExtra("vid"));

        pageCalls(web, "Native.nothingHere", "{}", "cb3");
        // An unregistered handler name still gets a _reply with null for its callback id.
        assertEquals("javascript:WebViewJavascriptBridge._reply(\"cb3\",null)", lastScript(web));

        // Opening a page with a pageId pushes it onto the stack and makes it current;
        // handleBackProcess then pops it.
        pageCalls(web, "Native.createNewWebPage", "{\"pageId\":\"p2\",\"url\":\"" + server.baseUrl() + "/cmcl/h5/bridge.html?p=2\",\"titleName\":\"第二页\"}", "");
        assertEquals(2, activity.getStack().size());
        assertEquals("p2", activity.tenViewNow.id);
        activity.handleBackProcess();
        assertEquals(1, activity.getStack().size());

        // After the pop the current page is the first one again, so its web view is fetched anew
        // before killSelf is sent.
        pageCalls(activity.tenViewNow.getTenWebView(), "Native.killSelf", "", "");
        assertTrue(activity.isFinishing());
    }
}

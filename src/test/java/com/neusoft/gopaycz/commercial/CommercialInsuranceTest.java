/*
 * Tests the commercial insurance screens against a local backend, with consent given and a user
 * logged in before each test. The company list opens each company's service page in
 * CommercialH5Activity with a tid query, and the second company's URL also carries a sign. The
 * plan web page gets the login token as a cookie and through the page bridge, but only on its own
 * host. The plan list filters by the checked category and reloads from the backend after a
 * pull-to-refresh drag.
 */
package com.neusoft.gopaycz.commercial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.stubserver.BackendServer;
import com.neusoft.si.j2jlib.webview.TenWebView;
import com.tencent.smtt.sdk.CookieManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/** Companies open their service pages; plans are filtered by the checked category, also after a refresh. */
@RunWith(RobolectricTestRunner.class)
public class CommercialInsuranceTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startBackend();
        // The token test reads the token of the login set up here, after the backend is running.
        StartTestSupport.consented();
        StartTestSupport.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void companyOpensItsServicePage() {
        Activity activity = Robolectric.buildActivity(CommercialComListActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        // rows(list) can be null until the adapter is set, so it is checked before the count.
        StartTestSupport.waitUntil(() -> StartTestSupport.rows(list) != null && StartTestSupport.rows(list).getCount() == 3);

        // The first company's page intent is available right after the click, so it is read
        // without waiting.
        StartTestSupport.rows(list).getView(0, null, list).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommercialH5Activity.class.getName(), page.getComponent().getClassName());
        // Only the prefix is fixed, because the tid value is not known to the test.
        assertTrue(page.getStringExtra("HOME_PAGE_HTML").startsWith(server.baseUrl() + "/cmcl/company/3001/index.html?tid="));

        StartTestSupport.rows(list).getView(1, null, list).performClick();
        // The second company's page starts only some time after the click, so the test waits for
        // it before reading the URL.
        StartTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("HOME_PAGE_HTML");
        assertTrue(url, url.startsWith(server.baseUrl() + "/cmcl/company/3002/index.html?tid=") && url.contains("&sign="));
    }

    @Test
    public void planPageGetsTheTokenOnlyOnItsOwnHost() throws Exception {
        String plan = server.baseUrl() + "/cmcl/plan/index?plan_id=4";
        Activity page = Robolectric.buildActivity(CmclWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CmclWebViewActivity.class).putExtra("URL", plan)).setup().get();
        String token = LoginModel.readLoginAuthDTO().getToken();
        // The cookie for the plan URL must already hold the token from the stored login once the
        // page has been set up.
        assertTrue(CookieManager.getInstance().getCookie(plan), CookieManager.getInstance().getCookie(plan).contains("token=" + token));

        TenWebView web = page.findViewById(R.id.webView);
        WebView inner = (WebView) web.getView();
        // The bridge's reply shows up as a URL loaded into the inner WebView, and on the plan host
        // that URL contains the token.
        pageCalls(inner, "Native.requestGetToken", "", "cb1");
        assertTrue(shadowOf(inner).getLastLoadedUrl().contains(token));

        String elsewhere = "http://elsewhere.example/page";
        // syncCookie asked for another host must leave no cookie there.
        pageCalls(inner, "Native.syncCookie", elsewhere, "");
        assertNull(CookieManager.getInstance().getCookie(elsewhere));
        // After the page moves to the other host, the same request must be answered without the
        // token.
        web.loadUrl(elsewhere);
        pageCalls(inner, "Native.requestGetToken", "", "cb2");
        assertFalse(shadowOf(inner).getLastLoadedUrl().contains(token));
    }

    /** What the page's WebViewJavascriptBridge.callHandler(name, data, callback) does. */
    private static void pageCalls(WebView webView, String name, String data, String callbackId) throws Exception {
        // The bridge object is found by the name it was registered under. setAccessible lets the
        // reflective call reach its call method whatever that method's access.
        Object bridge = shadowOf(webView).getJavascriptInterface("BridgeNative");
        Method call = bridge.getClass().getDeclaredMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, name, data, callbackId);
        // Idling the main looper runs the work the call posted, so its effects are visible to the
        // next assertion.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void plansFollowTheCheckedCategory() {
        Activity activity = Robolectric.buildActivity(CommercialInsListActivity.class).setup().get();
        PullToRefreshListView pull = activity.findViewById(R.id.listView);
        ListView list = pull.getRefreshableView();
        StartTestSupport.waitUntil(() -> StartTestSupport.rows(list).getCount() == 2);

        ((RadioButton) activity.findViewById(R.id.radioButtonCategory1)).setChecked(true);
        // Both plans still show after the first category is checked.
        assertEquals(2, StartTestSupport.rows(list).getCount());

        // The removed row reaches the screen only after a reload, which the drag below triggers.
        server.table("cmcl_plans").remove(2);
        long t = SystemClock.uptimeMillis();
        // A down at y 5, a move to y 900 seen by both the intercept and the touch handlers, then
        // an up at 900 make a pull of 895 pixels, and the wait below shows it starts a refresh.
        pull.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
        pull.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 900, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 900, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
        StartTestSupport.waitUntil(() -> StartTestSupport.rows(list).getCount() == 1);

        // Tapping the remaining plan opens CmclWebViewActivity with the plan_id 4 URL, the same
        // page the token test loads.
        StartTestSupport.rows(list).getView(0, null, list).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CmclWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/cmcl/plan/index?plan_id=4", page.getStringExtra("URL"));
    }
}

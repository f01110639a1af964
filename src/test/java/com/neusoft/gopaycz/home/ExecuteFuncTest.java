/*
 * Checks HomeActivity.executeFunc, which takes an event type, a content string and a title. Type
 * "3" starts AppSiWebViewActivity with the content as "INTENT_PARAM_URL" and the title as
 * "INTENT_PARAM_TITLE". Type "3y" does the same only after login, and starts the login web screen
 * while logged out. Type "1" maps a HomeActivity FUNC_ constant to its own native screen. setUp
 * starts the server and records consent but does not log in. The test pops each start intent with
 * next() so that every later nextStarted check sees the intent from the following call.
 */
package com.neusoft.gopaycz.home;

import static com.neusoft.gopaycz.StartTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.xueer.newjiangsuprosdk.JSWebViewActivity;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.hospital.HospitalListActivity;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.orderscan.ECardActivity;
import com.neusoft.gopaycz.orderscan.ScanPayEntryActivity;
import com.neusoft.gopaycz.insurance.InsuranceManagementActivity;
import com.neusoft.gopaycz.jtcweb.subs.activity.AppSiWebViewActivity;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: executeFunc runs H5 entries (login-gated for 3y) and native entries. */
@RunWith(RobolectricTestRunner.class)
public class ExecuteFuncTest {

    /**
     * Under Robolectric the web screen is only recorded as started, so this URL is compared but
     * never loaded.
     */
    private static final String PAGE = "http://127.0.0.1/cmcl/newAPP/view/hudong/view/news.html";

    private BackendServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startBackend();
        StartTestSupport.consented();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Removes and returns the oldest recorded start intent, so that the next check sees the intent
     * from the following call.
     */
    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void h5AndNativeEntries() {
        home.executeFunc("3", PAGE, "新闻动态");
        Intent web = next();
        assertEquals(AppSiWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(PAGE, web.getStringExtra("INTENT_PARAM_URL"));
        assertEquals("新闻动态", web.getStringExtra("INTENT_PARAM_TITLE"));

        // Logged out, the "3y" entry starts the login web screen; that intent is popped before
        // login so it cannot be mistaken for the next start.
        home.executeFunc("3y", PAGE, "新闻动态");
        assertEquals(JSWebViewActivity.class, nextStarted(home));
        next();
        StartTestSupport.login();
        home.executeFunc("3y", PAGE, "新闻动态");
        assertEquals(AppSiWebViewActivity.class, nextStarted(home));
        next();
        home.executeFunc("1", HomeActivity.FUNC_INSURANCE, "参保人管理");
        assertEquals(InsuranceManagementActivity.class, nextStarted(home));
        next();
        home.executeFunc("1", HomeActivity.FUNC_HOSPITAL, "预约挂号");
        assertEquals(HospitalListActivity.class, nextStarted(home));
        next();
        home.executeFunc("1", HomeActivity.FUNC_SCAN_PAY, "扫码支付");
        assertEquals(ScanPayEntryActivity.class, nextStarted(home));
        next();
        home.executeFunc("1", HomeActivity.FUNC_ECARD, "电子社保卡");
        // The e-card entry fetches person info from the server before starting, so the test polls;
        // the started intent carries the result under "personInfo".
        StartTestSupport.waitUntil(() -> nextStarted(home) == ECardActivity.class);
        assertEquals("张伟", ((PersonInfoEntity) next().getSerializableExtra("personInfo")).getName());

        // The news and DIY entries start their screens directly, so no wait is needed.
        home.executeFunc("1", HomeActivity.FUNC_NEWS, "医保资讯");
        assertEquals(SiNewsActivity.class, nextStarted(home));
        next();
        home.executeFunc("1", HomeActivity.FUNC_DIY, "更多");
        assertEquals(DiyMainEntryActivity.class, nextStarted(home));
    }
}

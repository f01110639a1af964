/*
 * Runs the retiree-certification flow end to end under Robolectric, against a local stub backend.
 * Each step stores a face-scan login in the module's singleton, calls RipManager.run and builds
 * the screen from the intent it starts. Before each test a stub server starts and the face-scan
 * hosts are routed to its port. The default ProxySelector is saved first and put back in tearDown.
 * A counting RipAgent records the module's done and next-person callbacks. ISRestAdapterTest.await
 * pumps the main looper until each network answer lands.
 */
package com.neusoft.si.inspay.retiredliveness;

import static com.neusoft.si.lib.lvrip.base.netCtrl.ISRestAdapterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.stubserver.BackendServer;
import com.neusoft.gopaycz.stubserver.FaceScanRoutes;
import com.neusoft.si.inspay.retiredliveness.activity.RetiredCertiActivity;
import com.neusoft.si.inspay.retiredliveness.activity.RetiredLivenessActivity;
import com.neusoft.si.inspay.retiredliveness.activity.RetiredLivenessSuccessActivity;
import com.neusoft.si.inspay.retiredliveness.activity.RetiredLivenessedActivity;
import com.neusoft.si.lib.lvrip.base.token.AuthToken;
import com.neusoft.si.lvrip.lib.config.RipRunConfig;
import com.neusoft.si.lvrip.lib.manager.RipAgent;
import com.neusoft.si.lvrip.lib.manager.RipManager;
import com.neusoft.si.mobile.android.module.lvrip.R;
import com.neusoft.si.singleton.RipSingleton;

import java.io.File;
import java.net.ProxySelector;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Retiree certification from RipManager: status checks hand off, receipt and certificate download, next person. */
@RunWith(RobolectricTestRunner.class)
public class RetiredLivenessTest {

    /**
     * Counts the module's callbacks so the test can check that the next-person button gives
     * exactly one onTurntoNextRip and that backing out of a refusal gives exactly one onRipDone;
     * onCancel is left uncounted.
     */
    static class Agent extends RipAgent {
        int dones, nexts;

        @Override
        public void onCancel() {
        }

        @Override
        public void onRipDone() {
            dones++;
        }

        @Override
        public void onTurntoNextRip() {
            nexts++;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Agent agent = new Agent();
    /**
     * Shared by login, which persists through its storage factory, and by the final check that
     * reads the same store back; storage name and region are set in setUp before any run.
     */
    private final RipRunConfig config = new RipRunConfig();
    private BackendServer server;
    /**
     * Holds the default selector from before proxyHosts replaces it, so tearDown can put it back
     * and the routing does not leak into other test classes.
     */
    private ProxySelector proxies;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        StartTestSupport.forgetFileRoots();
        proxies = ProxySelector.getDefault();
        // Routes the listed face-scan hosts to the stub server's port, so the module's requests
        // reach local routes without changing its host names.
        FaceScanRoutes.proxyHosts(server.port(), FaceScanRoutes.HOSTS);
        config.setStorageName("lvrip");
        config.setRegion("320400");
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(proxies);
        server.stop();
    }

    /** The host's part: the person logged in by the face-scan module, then RipManager.run; returns its intent. */
    private Intent login(String idNo) {
        // The singleton is read and written through the config's storage factory, the same config
        // RipManager.run receives, so the token and ID card are in place when the module starts.
        RipSingleton singleton = config.getStorageFactory().getSingleton(app, RipSingleton.class);
        AuthToken token = new AuthToken();
        // The token is issued by the stub server for the first facescan_users record whose idNo
        // matches; an idNo with no record makes get(0) throw.
        token.setToken(server.issue("access", server.find("facescan_users", "idNo", idNo).get(0)));
        singleton.setAuthToken(token);
        singleton.setIdCard(idNo);
        config.getStorageFactory().persistSingleton(app, singleton);
        RipManager.run(app, agent, config);
        // RipManager.run starts its first screen from the application rather than returning it, so
        // the intent is taken from the shadow application's queue.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The gate screen, started for idNo. */
    private Activity start(String idNo) {
        // setup() drives create, start and resume, which is when the gate screen sends its status
        // request.
        return Robolectric.buildActivity(RetiredLivenessActivity.class, login(idNo)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the PDF the screen downloaded and opened; returns the file. (One test method: the file provider keeps the first test's folder.) */
    private static File opened(Activity activity) throws InterruptedException {
        // Peeking leaves the intent queued so getNextStartedActivity below can take it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is rebuilt from the files dir, the download folder and the URI's last segment,
        // so the size checks look at bytes written to disk rather than at the intent.
        return new File(new File(activity.getFilesDir(), "download"), view.getData().getLastPathSegment());
    }

    @Test
    public void statusHandsOffReceiptCertificateNextPersonAndNotRetired() throws Exception {
        Activity gate = start("320402197503150010");
        // Once the status answer arrives the gate forwards and finishes itself; for a person
        // already certified this period it forwards to the receipt screen.
        await(() -> shadowOf(gate).peekNextStartedActivity() != null);
        assertTrue(gate.isFinishing());
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(RetiredLivenessedActivity.class.getName(), next.getComponent().getClassName());

        Activity receipt = Robolectric.buildActivity(RetiredLivenessedActivity.class, next).setup().get();
        assertEquals("张建国", text(receipt, R.id.tv_name));
        assertEquals("320402197503150010", text(receipt, R.id.tv_idNo));
        assertEquals("2024年03月01日至2025年02月28日", text(receipt, R.id.tv_bussYear));
        assertEquals("2025年03月", text(receipt, R.id.tv_nextTime));
        receipt.findViewById(R.id.btn_status_pdf).performClick();
        File pdf = opened(receipt);
        assertEquals("3204001320400202403150001.pdf", pdf.getName());
        // A size over 1000 bytes shows real content was written, not an empty file.
        assertTrue(pdf.length() > 1000);

        // a retiree not yet certified this period goes to the certification screen
        Activity other = start("320402198001011234");
        await(() -> shadowOf(other).peekNextStartedActivity() != null);
        Activity certi = Robolectric.buildActivity(RetiredCertiActivity.class, shadowOf(other).getNextStartedActivity()).setup().get();
        assertEquals("测试账号", text(certi, R.id.tv_name));
        assertEquals("2023-03-10", text(certi, R.id.tv_lastTime));

        // after a certification: the certificate, then another person
        login("320402197503150010");
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("sn", "320400202403150001");
        // The screen reads the serial number from a HashMap extra named dataMap; the cast selects
        // the Serializable overload of putExtra, which a plain Map would not match.
        Intent done = new Intent(app, RetiredLivenessSuccessActivity.class).putExtra("dataMap", (HashMap<String, String>) dataMap);
        Activity success = Robolectric.buildActivity(RetiredLivenessSuccessActivity.class, done).setup().get();
        success.findViewById(R.id.llayout_download).performClick();
        assertTrue(opened(success).length() > 1000);
        // The help-others button ends this person's session: one next-person callback, the screen
        // finishing and the stored auth token cleared.
        success.findViewById(R.id.btn_helpothercerti).performClick();
        assertEquals(1, agent.nexts);
        assertTrue(success.isFinishing());
        assertNull(config.getStorageFactory().getSingleton(app, RipSingleton.class).getAuthToken());

        // not retired: the reason shows, with the retry button; back ends the flow
        Activity refused = start("320402198811110031");
        View error = refused.findViewById(R.id.layout_error);
        // A refused person gets no forwarded screen, so the wait is on the error layout becoming
        // visible after the status answer.
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("您的退休手续尚在办理中，暂不能进行认证", text(refused, R.id.textview_error));
        assertTrue(refused.findViewById(R.id.btn_refresh).isShown());
        // Back on the refusal ends the whole flow, which the agent sees as onRipDone.
        refused.onBackPressed();
        assertEquals(1, agent.dones);
        assertTrue(refused.isFinishing());
    }
}

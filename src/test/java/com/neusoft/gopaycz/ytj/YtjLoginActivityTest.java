/*
 * Opens the remote-login screen as a logged-in user with a QR payload in REQUEST_YTJ_PARAM. It
 * checks the shown name and that the id number is masked, then confirms; the stub backend's
 * ytj_logins table must then hold the code against the account. A second confirm with the same
 * code shows a refusal toast and keeps the screen open. Without the extra, the screen finishes at
 * once.
 */
package com.neusoft.gopaycz.ytj;

import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 6: remote login uploads the scanned QR code; without a code the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class YtjLoginActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void confirmsAndUploadsQrCode() {
        StartTestSupport.login();
        // Login is already done here, so the finish comes from the missing QR extra.
        assertTrue(Robolectric.buildActivity(YtjLoginActivity.class).setup().get().isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YtjLoginActivity.class)
                .putExtra(YtjLoginActivity.REQUEST_YTJ_PARAM, "YTJ$$T0001-8f3a");
        YtjLoginActivity activity = Robolectric.buildActivity(YtjLoginActivity.class, intent).setup().get();
        assertEquals("张伟", ((TextView) activity.findViewById(R.id.textViewName)).getText().toString());
        // The birth-date part of the id must not appear, which shows the number is masked.
        assertFalse(((TextView) activity.findViewById(R.id.textViewIdNo)).getText().toString().contains("19850315"));
        activity.findViewById(R.id.buttonLogin).performClick();
        // The upload is asynchronous, and the screen finishing marks its end.
        waitUntil(activity::isFinishing);
        // server.find looks up rows by a column value; the first match must carry the logged-in
        // account.
        assertEquals(StartTestSupport.ACCOUNT, server.find("ytj_logins", "qrcode", "YTJ$$T0001-8f3a").get(0).get("account").asText());

        YtjLoginActivity again = Robolectric.buildActivity(YtjLoginActivity.class, intent).setup().get();
        again.findViewById(R.id.buttonLogin).performClick();
        waitUntil(() -> "二维码已失效，请刷新后重新扫描".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the screen stays open.
        assertFalse(again.isFinishing());
    }
}

/*
 * Walks the card activation form against a logged-in stub backend, clicking the activate button
 * three times. An empty form is refused with a toast showing the name hint. A name that does not
 * match the ID number gets the backend's mismatch toast. The matching name passes the check, and
 * the test then waits for a showing dialog whose texts include the face-check failure message.
 */
package com.neusoft.gopaycz.siactivation;

import static com.neusoft.gopaycz.StartTestSupport.texts;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Card activation: the form is checked, verified by the backend, then the face check (not here) fails. */
@RunWith(RobolectricTestRunner.class)
public class SiCardActivationActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startBackend();
        StartTestSupport.consented();
        StartTestSupport.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void verifiesThenFaceCheckFails() {
        SiCardActivationActivity a = Robolectric.buildActivity(SiCardActivationActivity.class).setup().get();
        a.findViewById(R.id.buttonActive).performClick();
        // With every field empty, the first refusal names the name field, shown as its hint
        // string.
        assertEquals(a.getString(R.string.activity_si_card_activation_form_name_hint), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.editTextName)).setText("张三");
        ((EditText) a.findViewById(R.id.editTextIDCard)).setText("320402198503150015");
        ((EditText) a.findViewById(R.id.editTextBankNo)).setText("6217000000000015");
        ((EditText) a.findViewById(R.id.editTextPhone)).setText("13800000001");
        a.findViewById(R.id.buttonActive).performClick();
        // Only the name changes between this submit and the next, so the mismatch is between that
        // name and the ID number held by the stub.
        waitUntil(() -> "姓名与身份证号不符".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) a.findViewById(R.id.editTextName)).setText("张伟");
        a.findViewById(R.id.buttonActive).performClick();
        // The message is gathered from the dialog's decor view, since it is not part of the
        // activity's layout.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("人脸比对验证失败"));
    }
}

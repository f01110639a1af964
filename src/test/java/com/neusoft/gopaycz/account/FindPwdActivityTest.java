/*
 * Drives the password-recovery screen end to end against a local backend. An empty submit is
 * refused with a toast. A filled form opens an SMS dialog that shows the bound phone masked. The
 * code the backend stored is typed into the dialog's grid, and a confirmation dialog follows. A
 * last login through LoginModel with the new password shows the reset reached the backend; each
 * test starts its own backend in setUp and stops it in tearDown.
 */
package com.neusoft.gopaycz.account;

import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.base.ui.gridpwdview.GridPasswordView;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: name and id number, the bound phone's SMS code, then the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh backend, and the test later reads its tables to learn the SMS
        // code.
        server = StartTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void resetsPasswordWithSmsCode() {
        FindPwdActivity activity = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        activity.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.editTextName)).setText("李娜");
        ((EditText) activity.findViewById(R.id.editTextIDCard)).setText("320404199007220026");
        ((EditText) activity.findViewById(R.id.editTextPwd)).setText("n1234567");
        ((EditText) activity.findViewById(R.id.editTextPwdConfirm)).setText("n1234567");
        activity.findViewById(R.id.buttonSubmit).performClick();
        // The SMS dialog appears only after the submit is handled, so the wait needs a dialog that
        // already holds the phone view, not just any dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.textViewPhone) != null);
        Dialog sms = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) sms.findViewById(R.id.textViewPhone)).getText().toString().endsWith("138****0002"));

        sms.findViewById(R.id.buttonSend).performClick();
        // The code never shows in the UI, so it is read from the backend's sms_codes table once
        // the send has written a row for the bound phone.
        waitUntil(() -> !server.find("sms_codes", "phone", "13800000002").isEmpty());
        String code = server.find("sms_codes", "phone", "13800000002").get(0).get("code").asText();
        // The whole code goes into the grid's child at index 1. No submit click follows, so
        // entering it is what leads to the reset.
        GridPasswordView grid = sms.findViewById(R.id.gridSmsView);
        ((EditText) grid.getChildAt(1)).setText(code);
        // The result dialog is a MaterialDialog, unlike the SMS dialog, so its type shows the
        // reset call has come back.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("密码已重置", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        // Logging in through LoginModel with the ID number as the account skips the login screen,
        // so only the new password is under test.
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("320404199007220026", "n1234567");
        waitUntil(LoginModel::hasLogin);
        assertEquals("李娜", LoginModel.getLoginName());
    }
}

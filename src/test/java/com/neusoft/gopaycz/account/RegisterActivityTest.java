/*
 * Walks the registration screen against a local backend. The get-code button first checks the
 * phone field. After a confirmation dialog it sends an SMS request and turns into a countdown that
 * cannot be clicked. The code is read back from the backend. Registering is refused until the
 * agreement box is checked; once it is, the new account is logged in and the screen finishes.
 */
package com.neusoft.gopaycz.account;

import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: register with an SMS code, then the new account is logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The ID ends in an uppercase X. The form is given the lowercase form, and the logged-in
     * account is expected in this uppercase form.
     */
    private static final String ID = "32040219920101002X";
    private static final String PHONE = "13900000003";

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
    public void registersWithSmsCodeAndLogsIn() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Button getCode = activity.findViewById(R.id.buttonGetCode);

        // With every field empty, the phone is the first thing checked, before any dialog or
        // request.
        getCode.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.editTextName)).setText("王芳");
        ((EditText) activity.findViewById(R.id.editTextIDCard)).setText(ID.toLowerCase());
        ((EditText) activity.findViewById(R.id.editTextPhoneNo)).setText(PHONE);
        // This click only shows a MaterialDialog. The code is requested once its positive button
        // is pressed.
        getCode.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> getCode.getText().toString().startsWith("重新发送"));
        // The countdown starts at 60 and the button cannot be clicked while it runs. Waiting for
        // 59 shows that it ticks down.
        assertEquals("重新发送(60)", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        waitUntil(() -> "重新发送(59)".equals(getCode.getText().toString()));

        // The first sms_codes row for this phone holds the code the send produced.
        String code = server.find("sms_codes", "phone", PHONE).get(0).get("code").asText();
        ((EditText) activity.findViewById(R.id.editTextPhoneSMS)).setText(code);
        ((EditText) activity.findViewById(R.id.editTextPwd)).setText("c1234567");
        ((EditText) activity.findViewById(R.id.editTextPwdConfirm)).setText("c1234567");
        activity.findViewById(R.id.buttonRegister).performClick();
        // Every other field is valid at this point, so this toast shows the agreement box is
        // checked before any register request.
        assertEquals("请阅读并同意用户服务协议和隐私政策", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.checkBoxRead)).setChecked(true);
        activity.findViewById(R.id.buttonRegister).performClick();
        waitUntil(LoginModel::hasLogin);
        assertTrue(activity.isFinishing());
        // The account is expected in uppercase even though lowercase was typed.
        assertEquals(ID, LoginModel.getLoginAccount());
        assertEquals("王芳", LoginModel.getLoginName());
    }
}

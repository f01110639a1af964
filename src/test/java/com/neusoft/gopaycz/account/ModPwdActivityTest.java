/*
 * Checks the change-password path with a logged-in user. ModPwdLoginAgent, run from the account
 * settings screen, starts ModPwdActivity. That screen rejects mismatched entries with a toast and,
 * on matching ones, finishes once the backend accepts the change. A fresh login then fails with
 * the old password and succeeds with the new one, showing the backend stored it.
 */
package com.neusoft.gopaycz.account;

import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 5: ModPwdLoginAgent opens ModPwdActivity, which changes the login password. */
@RunWith(RobolectricTestRunner.class)
public class ModPwdActivityTest {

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
    public void changesLoginPassword() {
        // The settings screen and the agent are built only after a user is logged in.
        StartTestSupport.login();
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        new ModPwdLoginAgent(settings).execute();
        // The agent only starts the activity. The captured intent is replayed so ModPwdActivity
        // gets whatever extras the agent put in.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(ModPwdActivity.class.getName(), intent.getComponent().getClassName());

        ModPwdActivity activity = Robolectric.buildActivity(ModPwdActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.editTextPwd)).setText("z7654321");
        ((EditText) activity.findViewById(R.id.editTextPwdConfirm)).setText("z7654320");
        activity.findViewById(R.id.buttonSubmit).performClick();
        // The mismatch check needs no server, so its toast is asserted without waiting.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.editTextPwdConfirm)).setText("z7654321");
        activity.findViewById(R.id.buttonSubmit).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("登录密码已修改", ShadowToast.getTextOfLatestToast());

        LoginModel model = LoginModel.Instance(RuntimeEnvironment.getApplication());
        // Clearing the stored login first means hasLogin reflects only the logins that follow.
        model.clearLoginInfo();
        model.doLoginBackend(StartTestSupport.ACCOUNT, StartTestSupport.PASSWORD);
        // The refusal text is read from resources, so the assertion follows that string as it
        // stands.
        String refused = RuntimeEnvironment.getApplication().getString(R.string.activity_login_not_success);
        waitUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginModel.hasLogin());
        model.doLoginBackend(StartTestSupport.ACCOUNT, "z7654321");
        waitUntil(LoginModel::hasLogin);
    }
}

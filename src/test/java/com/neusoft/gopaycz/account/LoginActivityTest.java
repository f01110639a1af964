/*
 * Exercises the login screen against a local backend in one long test whose steps share
 * LoginModel's login state and the saved account history. Empty fields and a wrong password are
 * refused and the screen stays open. A correct login finishes the screen. Later screens start with
 * the last account masked, list both accounts used so far and let a history entry be picked.
 * Tapping QQ login with no app installed shows a toast and leaves the screen open.
 */
package com.neusoft.gopaycz.account;

import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

/** Job 1: password login, the server's message on a wrong password, the account history, QQ without an app. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a fresh LoginActivity, fills the fields and taps login. A null account leaves the
     * account field as the screen filled it, while an empty string clears it. The activity is
     * returned so callers can check whether it finished.
     */
    private static LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (account != null) {
            ((EditText) activity.findViewById(R.id.autoCompleteTextViewAcc)).setText(account);
        }
        ((EditText) activity.findViewById(R.id.editTextPwd)).setText(password);
        activity.findViewById(R.id.buttonLogin).performClick();
        return activity;
    }

    @Test
    public void logsInAndOffersHistory() {
        login("", "");
        assertEquals("请输入身份证号和密码", ShadowToast.getTextOfLatestToast());

        LoginActivity wrong = login("320404199007220026", "nope");
        // The server's refusal comes back asynchronously, so the test polls for the toast instead
        // of asserting it at once.
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginModel.hasLogin());
        assertFalse(wrong.isFinishing());

        LoginActivity first = login("320404199007220026", "b123456");
        waitUntil(LoginModel::hasLogin);
        assertTrue(first.isFinishing());
        // This screen is built after the first successful login, so it reads the saved history,
        // which is why the account field is no longer empty.
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the last account is offered masked; typing over it starts afresh
        String shown = ((EditText) second.findViewById(R.id.autoCompleteTextViewAcc)).getText().toString();
        assertTrue(shown.contains("*"));
        ((EditText) second.findViewById(R.id.autoCompleteTextViewAcc)).setText(StartTestSupport.ACCOUNT);
        ((EditText) second.findViewById(R.id.editTextPwd)).setText(StartTestSupport.PASSWORD);
        second.findViewById(R.id.buttonLogin).performClick();
        waitUntil(() -> StartTestSupport.ACCOUNT.equals(LoginModel.getLoginAccount()));

        LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
        third.findViewById(R.id.imageHistory).performClick();
        ListView history = third.findViewById(R.id.listViewHistory);
        assertEquals(View.VISIBLE, history.getVisibility());
        // The list holds two entries: the account from the first good login and the shared test
        // account from the second. The refused attempt adds none.
        assertEquals(2, history.getAdapter().getCount());
        // Position 1 picks the account logged in first, as the wait on its ID below confirms. The
        // password is typed again before login.
        history.performItemClick(null, 1, 1);
        ((EditText) third.findViewById(R.id.editTextPwd)).setText("b123456");
        third.findViewById(R.id.buttonLogin).performClick();
        waitUntil(() -> "320404199007220026".equals(LoginModel.getLoginAccount()));
        assertEquals("李娜", LoginModel.getLoginName());

        LoginActivity qq = Robolectric.buildActivity(LoginActivity.class).setup().get();
        qq.findViewById(R.id.textViewQQ).performClick();
        waitUntil(() -> "未安装QQ".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(qq.isFinishing());
    }
}

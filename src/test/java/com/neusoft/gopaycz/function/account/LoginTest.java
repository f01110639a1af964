/*
 * Covers LoginModel's stored session and the LoginManager gate, with a BackendServer started for
 * each test and no login in setUp. The first test logs in wrongly and then correctly. It clears
 * the static hasLoginned flag by reflection to act as a restart, and checks that
 * refreshLoginForStart brings the session back from storage. It then checks that clearLoginInfo
 * removes both the live and the stored login. The second test checks that the gate starts the
 * login web screen when logged out and runs the agent directly once logged in.
 */
package com.neusoft.gopaycz.function.account;

import static com.neusoft.gopaycz.StartTestSupport.nextStarted;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.xueer.newjiangsuprosdk.JSWebViewActivity;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.settings.SettingsActivity;
import com.neusoft.gopaycz.stubserver.BackendServer;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the login gate and the kept, restored and cleared login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The server answering login calls; it is stopped in tearDown.
     */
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
    public void loginIsKeptRestoredAndCleared() throws Exception {
        // The model is obtained through Instance with the application context, but the session
        // getters used below are static.
        LoginModel model = LoginModel.Instance(RuntimeEnvironment.getApplication());
        model.doLoginBackend(StartTestSupport.ACCOUNT, "wrong");
        // A failed login shows up as a toast only after the server replies, so the test polls for
        // it rather than asserting straight away.
        waitUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginModel.hasLogin());

        StartTestSupport.login();
        assertEquals("张伟", LoginModel.getLoginName());
        assertEquals("13800000001", LoginModel.getLoginPhone());
        // The account that login() uses is expected to be stored at user level l2.
        assertEquals(LoginModel.UserLevel.l2, LoginModel.readUserLevel());

        // a restart: the static session is gone, the stored one comes back
        Field logged = LoginModel.class.getDeclaredField("hasLoginned");
        // The field is private and static, so access is opened first, and set receives null as its
        // target.
        logged.setAccessible(true);
        // This drops only the in-memory flag and leaves the stored login alone, which is what
        // refreshLoginForStart must restore from.
        logged.set(null, false);
        model.refreshLoginForStart();
        assertTrue(LoginModel.hasLogin());
        assertEquals(StartTestSupport.ACCOUNT, LoginModel.getLoginAccount());

        model.clearLoginInfo();
        assertFalse(LoginModel.hasLogin());
        // clearLoginInfo also removes the stored auth DTO, not just the static flag.
        assertNull(LoginModel.readLoginAuthDTO());
        // With nothing stored, a refresh has nothing to restore and the session stays logged out.
        model.refreshLoginForStart();
        assertFalse(LoginModel.hasLogin());
    }

    @Test
    public void gateRunsAtOnceWhenLoggedInAndAsksForLoginOtherwise() {
        // Any started activity can host the gate; SettingsActivity is used here.
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AtomicBoolean ran = new AtomicBoolean();
        LoginAgent agent = new LoginAgent() {
            @Override
            public void execute() {
                ran.set(true);
            }
        };
        // When logged out, run neither calls execute nor skips the gate: it starts the login web
        // screen instead.
        LoginManager.run(activity, agent);
        assertFalse(ran.get());
        assertEquals(JSWebViewActivity.class, nextStarted(activity));

        StartTestSupport.login();
        // After login() the same agent is run directly, which sets the flag.
        LoginManager.run(activity, agent);
        assertTrue(ran.get());
    }
}

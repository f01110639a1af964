/*
 * Runs the face-scan login module end to end against the stub backend. The default ProxySelector
 * is saved before FaceScanRoutes.proxyHosts points the module's hosts at the stub port, and
 * tearDown puts it back. The module is started with FaceScanManager.run, and the chain of screens
 * is then replayed by hand: each step builds the next activity from the intent the previous one
 * started, and receiveResult feeds results back. Four id numbers choose the branches: a wrong
 * check digit, a registered user without a face, a user with a face, and the test account with its
 * password. Agent records the final storage and counts failures.
 */
package com.neusoft.si.facescan;

import static com.neusoft.si.lib.lvrip.base.netCtrl.ISRestAdapterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.gopaycz.core.helper.AppGlobalHelper;
import com.neusoft.gopaycz.stubserver.BackendServer;
import com.neusoft.gopaycz.stubserver.FaceScanRoutes;
import com.neusoft.si.facescan.config.FaceScanRunConfig;
import com.neusoft.si.facescan.manager.FaceScanAgent;
import com.neusoft.si.facescan.manager.FaceScanManager;
import com.neusoft.si.facescan.view.activity.CommResultActivity;
import com.neusoft.si.facescan.view.activity.CustomFaceLivenessResultActivity;
import com.neusoft.si.facescan.view.activity.FSLoginActivity;
import com.neusoft.si.facescan.view.activity.TestPasswordActivity;
import com.neusoft.si.lib.lvrip.base.config.StorageRunConfig;
import com.neusoft.si.lib.lvrip.base.config.proxy.StorageConfigProxy;
import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;
import com.neusoft.si.lib.lvrip.base.storage.IStorageFactory;

import java.net.ProxySelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Face-scan login from FaceScanManager: the existence check leads to the result, the face check or the test password screen. */
@RunWith(RobolectricTestRunner.class)
public class FSLoginActivityTest {

    /** The host's run data, as a host of the module declares it. */
    public static class User extends AbsSingleton {
    }

    /**
     * Captures what the module reports back instead of acting on it.
     */
    static class Agent extends FaceScanAgent {
        /**
         * The storage factory handed over on success; it stays null until then.
         */
        IStorageFactory result;
        /**
         * Counts onFail calls; after the refused user it is 1.
         */
        int fails;

        @Override
        public void executeResult(IStorageFactory storageFactory, boolean exeCallBack) {
            result = storageFactory;
        }

        @Override
        public void onFail() {
            fails++;
        }
    }

    private BackendServer server;
    private ProxySelector proxies;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        // Kept so tearDown can restore the JVM-wide selector that the routing changes for later
        // tests.
        proxies = ProxySelector.getDefault();
        FaceScanRoutes.proxyHosts(server.port(), FaceScanRoutes.HOSTS);
        // Registers User under "facescan", the same name config() sets as the storage name; the
        // two must agree for the success check to find the singleton.
        StorageConfigProxy.getInstance().setRunConfig(new StorageRunConfig().put("facescan", User.class));
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(proxies);
        server.stop();
    }

    /**
     * Shared with FaceInputsTest. Its storage name must match the key registered in
     * StorageRunConfig.
     */
    public static FaceScanRunConfig config() {
        FaceScanRunConfig config = new FaceScanRunConfig();
        config.setStorageName("facescan");
        config.setScopeExists("czsi");
        config.setGrantType("exist");
        config.setIsBackAvailable(true);
        config.setRegion("320400");
        return config;
    }

    /** Types the id number and presses login; returns the login screen. */
    static Activity login(Intent start, String idNo) {
        // Each call builds a new login screen from the given intent, so earlier attempts leave no
        // state in it.
        Activity login = Robolectric.buildActivity(FSLoginActivity.class, start).setup().get();
        ((EditText) login.findViewById(R.id.editTextIdCard)).setText(idNo);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void existenceCheckEndsInResultOrTestPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Agent agent = new Agent();
        FaceScanManager.run(app, agent, config());
        // run starts the login screen, and its intent is kept for the first two attempts.
        Intent start = shadowOf(app).getNextStartedActivity();

        // a number with a wrong check digit asks first; "确认" goes back to the field
        Activity first = login(start, "320402198001011235");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog starts nothing, so the user is back at the field.
        assertNull(shadowOf(first).getNextStartedActivity());

        // a registered user without a face: refused, with the retry button
        Activity refused = login(start, "320402198811110031");
        // The existence check is asynchronous; peek waits for the started intent without taking
        // it, so getNextStartedActivity can still read it below.
        await(() -> shadowOf(refused).peekNextStartedActivity() != null);
        assertTrue(refused.isFinishing());
        Activity result = Robolectric.buildActivity(CommResultActivity.class, shadowOf(refused).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.module_login_exists_error),
                ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.btn_login_relogin).getVisibility());
        // Only this refusal has reached onFail so far; the wrong-digit case did not.
        assertEquals(1, agent.fails);
        result.findViewById(R.id.btn_login_relogin).performClick();
        // The relogin button starts the login screen again, and that intent serves the remaining
        // attempts.
        Intent again = shadowOf(result).getNextStartedActivity();

        // a user with a face goes to the face check, which has no camera here and fails
        Activity face = login(again, "320402197503150010");
        await(() -> shadowOf(face).peekNextStartedActivity() != null);
        Intent live = shadowOf(face).getNextStartedActivity();
        Activity liveness = Robolectric.buildActivity(CustomFaceLivenessResultActivity.class, live).setup().get();
        // Hands the liveness screen's result to the login screen as onActivityResult would, and
        // the login screen then starts the result screen.
        shadowOf(face).receiveResult(live, shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
        Activity noCamera = Robolectric.buildActivity(CommResultActivity.class, shadowOf(face).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.module_login_face_liveness_unavailable),
                ((TextView) noCamera.findViewById(R.id.tv_result)).getText().toString());

        // the test account goes through the test password screen
        Activity login = login(again, "320402198001011234");
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent pwd = shadowOf(login).getNextStartedActivity();
        Activity password = Robolectric.buildActivity(TestPasswordActivity.class, pwd).setup().get();
        // Pressing login with an empty password field only shows a toast.
        password.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.editTextIdcard)).setText("test1234");
        password.findViewById(R.id.btnLogin).performClick();
        await(password::isFinishing);
        // Passes the password screen's result back so that the login screen goes on to start the
        // success screen.
        shadowOf(login).receiveResult(pwd, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());

        Activity success = Robolectric.buildActivity(CommResultActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // On success the result screen finishes itself at once.
        assertTrue(success.isFinishing());
        // The agent received the storage factory, and the User singleton read from it is logged
        // in.
        assertTrue(agent.result.getSingleton(app, User.class).isLogin());
        // The id number that logged in is kept in shared preferences under "login_history".
        assertEquals("320402198001011234", AppGlobalHelper.getSharePrefStr(app, "login_history"));
    }
}

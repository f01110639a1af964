/*
 * Runs the update check against the stub backend. UpdateUtil.checkUpdate starts UpdateService,
 * which the test builds by hand from the started intent; the service queries the backend through
 * DefaultUpdate2Impl, wrapped so that its results reach the main looper. Three outcomes are
 * checked once the service has stopped itself. An older installed version starts UpdateActivity
 * with an offer dialog. A versions row set to vcode 1 gives a toast and no activity. A path the
 * server does not know gives a failure toast.
 */
package com.neusoft.si.function.updateUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.neusoft.gopaycz.city.RegionSelectActivityTest;
import com.neusoft.gopaycz.stubserver.BackendServer;
import com.neusoft.si.function.update.data.UpdateInfo;
import com.neusoft.si.function.updateUnit.activity.UpdateActivity;
import com.neusoft.si.function.updateUnit.callback.UpdateCallback;
import com.neusoft.si.function.updateUnit.callback.impl.DefaultUpdate2Impl;
import com.neusoft.si.function.updateUnit.service.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check asks the backend for the newest version, offers it or says the app is current, and stops. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * On a device retrofit2 hands results to the main thread; on the JVM it does not, so the
     * test passes DefaultUpdate2Impl's results on to the main looper as the device would.
     */
    private static final UpdateCallback ON_MAIN_THREAD = new UpdateCallback() {
        @Override
        public void onCheckUpdate(Context context, String baseUrl, boolean fromMetaData, final UpdateResultCallback result) {
            // The handler is bound to the main looper, so the posted callbacks run when the test's
            // looper is idled.
            final Handler main = new Handler(Looper.getMainLooper());
            new DefaultUpdate2Impl().onCheckUpdate(context, baseUrl, fromMetaData, new UpdateResultCallback() {
                @Override
                public void onUpdateSuccessResultCallback(final UpdateInfo info) {
                    main.post(() -> result.onUpdateSuccessResultCallback(info));
                }

                @Override
                public void onUpdateFailureResultCallback() {
                    main.post(result::onUpdateFailureResultCallback);
                }
            });
        }
    };

    private UpdateService check(String serverUrl) {
        UpdateUtil.checkUpdate(app, serverUrl, true, ON_MAIN_THREAD);
        // Other services may be started first, so intents are skipped until one names
        // UpdateService.
        Intent started = shadowOf(app).getNextStartedService();
        while (!UpdateService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // Robolectric does not run started services by itself. create and then startCommand with
        // flags 0 and start id 1 are what trigger the check.
        return Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void olderAppIsOfferedTheUpdate() {
        // The server URL is given without a scheme, as host, port and the backend's BASE path.
        UpdateService service = check("127.0.0.1:" + server.port() + BackendServer.BASE + "/");
        // The check is asynchronous; the service stopping itself marks that its result has been
        // handled.
        RegionSelectActivityTest.await(() -> shadowOf(service).isStoppedBySelf());

        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), offer.getComponent().getClassName());
        // Setting up the offer activity is what shows the dialog checked below.
        Robolectric.buildActivity(UpdateActivity.class, offer).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("发现新版本 1.1.0", shadowOf(dialog).getTitle().toString());
        assertEquals("取消更新", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void currentAppIsToldSo() {
        ((ObjectNode) server.table("versions").get(0)).put("vcode", 1);
        UpdateService service = check("127.0.0.1:" + server.port() + BackendServer.BASE + "/");
        RegionSelectActivityTest.await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        // No offer screen is started when the app is current.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unknownServerPathFailsAndStops() {
        // A path the stub does not serve, so the request fails and the failure callback runs.
        UpdateService service = check("127.0.0.1:" + server.port() + "/nothing/");
        RegionSelectActivityTest.await(() -> shadowOf(service).isStoppedBySelf());
        // Only the prefix is checked, since the rest of the message is left open.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("检查更新失败"));
    }
}

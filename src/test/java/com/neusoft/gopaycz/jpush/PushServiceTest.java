/*
 * Checks push registration and the badge against the local BackendServer. The manifest must route
 * the push service action to PushService, whose `onCreate` is run once. A stored push id is not
 * bound while no one is logged in, but it is bound to uid 10001 after `doLoginBackend`. Opening
 * the message categories resets a stored badge of 3 to 0 and broadcasts that count.
 */
package com.neusoft.gopaycz.jpush;

import static com.neusoft.gopaycz.city.RegionSelectActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.core.helper.AppGlobalHelper;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.message.MessageCategoryListActivity;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Push: PushService is the JPush service; a signed-in user's push id is bound to the account
 * (a visitor's is not), and opening the messages clears the pushed badge.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /**
     * Started before and stopped after the test, so the push_bindings table starts empty.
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
    public void pushIdIsBoundAndBadgeCleared() {
        Application app = RuntimeEnvironment.getApplication();
        // The lookup is limited to the app's own package, so it finds the service that the app's
        // manifest declares for this action, not one from another package.
        ResolveInfo service = app.getPackageManager().resolveService(
                new Intent("cn.jiguang.user.service.action").setPackage(app.getPackageName()), 0);
        assertEquals(PushService.class.getName(), service.serviceInfo.name);
        Robolectric.buildService(PushService.class).create();

        LoginModel model = LoginModel.Instance(app);
        // 之前已注册得到的推送码；游客不绑定
        AppGlobalHelper.setSharePref(app, LoginModel.PREF_JPUSH_ID, "push-0001");
        model.initMsgPush();
        assertTrue(server.find("push_bindings", "pushId", "push-0001").isEmpty());

        model.doLoginBackend(StartTestSupport.ACCOUNT, StartTestSupport.PASSWORD);
        // The binding is made asynchronously after the login, so the test polls until the row
        // appears before reading it.
        await(() -> !server.find("push_bindings", "pushId", "push-0001").isEmpty());
        List<ObjectNode> bound = server.find("push_bindings", "pushId", "push-0001");
        assertEquals("10001", bound.get(0).get("uid").asText());

        // A nonzero badge is stored first, so the reset to 0 on opening the messages is visible.
        AppGlobalHelper.setSharePref(app, "BADGE_NUM", 3);
        Robolectric.buildActivity(MessageCategoryListActivity.class).setup();
        assertEquals(0, AppGlobalHelper.getSharePrefInt(app, "BADGE_NUM"));
        // The last broadcast is taken because the app may have sent others earlier; only the
        // newest carries the cleared count.
        Intent badge = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        // The default of -1 makes a missing badge_count extra fail the check instead of passing as
        // 0.
        assertEquals(0, badge.getIntExtra("badge_count", -1));
    }
}

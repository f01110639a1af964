/*
 * Checks the Alipay and UnionPay launch screens against a backend started per test after consent
 * and login. The helper order builds intents carrying orderId and orderType. payResult injects the
 * plug-in's answer by calling the screen's result callback. The test shows the following cases. A
 * missing id cancels at once. Alipay without the app cancels. A UnionPay success answer gives
 * RESULT_OK only once the backend marks the order paid. With a tn extra, the answer goes to the
 * agent registered through PayManager.startPay.
 */
package com.neusoft.gopaycz.payment;

import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.payment.alipay.GotoAlipayActivity;
import com.neusoft.gopaycz.payment.uppay.GotoUppayActivity;
import com.neusoft.gopaycz.payment.utils.PayAgent;
import com.neusoft.gopaycz.payment.utils.PayManager;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The Alipay and UnionPay pay screens: unpaid orders come back cancelled, a paid one comes back OK. */
@RunWith(RobolectricTestRunner.class)
public class GotoPayActivitiesTest {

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

    /**
     * The OrderType is passed as an extra object alongside the id, and the screens receive both.
     */
    private Intent order(Class<?> screen, String id, OrderType type) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("orderId", id).putExtra("orderType", type);
    }

    /** The UnionPay plug-in's answer, as it comes back to the screen. */
    private static void payResult(Activity activity, String result) {
        // onActivityResult is protected, so it is reached by reflection. The request code 10 is
        // passed as it stands, with the answer in the pay_result extra.
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult",
                ClassParameter.from(int.class, 10), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().putExtra("pay_result", result)));
    }

    @Test
    public void alipayFailsWithoutTheAppAndUppayReportsToBackend() {
        // no order id: the screen gives up at once
        GotoAlipayActivity none = Robolectric.buildActivity(GotoAlipayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GotoAlipayActivity.class)).setup().get();
        // No wait is needed: without an order id the result code is already RESULT_CANCELED right
        // after setup.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());

        // Alipay answers failure here: the order stays unpaid
        GotoAlipayActivity alipay = Robolectric.buildActivity(GotoAlipayActivity.class, order(GotoAlipayActivity.class, "B202", OrderType.recipe)).setup().get();
        // Alipay fails in this environment, so the screen finishes on its own with
        // RESULT_CANCELED.
        waitUntil(alipay::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(alipay).getResultCode());

        // UnionPay by order: the plug-in reports success, the backend still knows no payment
        ActivityController<GotoUppayActivity> c = Robolectric.buildActivity(GotoUppayActivity.class, order(GotoUppayActivity.class, "101", OrderType.register)).setup();
        // The idle lets the screen finish its start-up work before the plug-in answer is injected.
        StartTestSupport.idle(1000);
        GotoUppayActivity uppay = c.get();
        payResult(uppay, "success");
        waitUntil(uppay::isFinishing);
        // The plug-in's success alone is not enough: order 101 is not paid on the backend, so the
        // screen still returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(uppay).getResultCode());

        // once the backend has the payment, the same answer finishes with RESULT_OK
        GotoUppayActivity paid = Robolectric.buildActivity(GotoUppayActivity.class, order(GotoUppayActivity.class, "101", OrderType.register)).setup().get();
        StartTestSupport.idle(1000);
        // The order is marked paid after start-up and before the answer, so the check made on the
        // answer sees the payment.
        server.setPaid("101", true);
        payResult(paid, "success");
        waitUntil(paid::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());

        // with a transaction number the result goes to the waiting pay agent
        final String[] got = new String[1];
        // The registered agent overrides pay with an empty body, so no payment is started, and
        // each callback records its own name in got[0].
        PayManager.startPay("101", OrderType.register, new PayAgent(RuntimeEnvironment.getApplication()) {
            protected void pay(String orderId, OrderType orderType) { }
            public void onPaySuccess(String data) { got[0] = "success"; }
            public void onPayError(String data) { got[0] = "error"; }
            public void onPayToConfirm(String data) { got[0] = "confirm"; }
            public void onPayCancel(String data) { got[0] = "cancel"; }
        });
        GotoUppayActivity tn = Robolectric.buildActivity(GotoUppayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GotoUppayActivity.class).putExtra("tn", "TN0001")).setup().get();
        // With a tn extra the screen stays open, waiting for the plug-in's answer.
        assertFalse(tn.isFinishing());
        payResult(tn, "cancel");
        // The cancel answer reaches onPayCancel without any wait, so the assertion follows
        // directly.
        assertEquals("cancel", got[0]);
    }
}

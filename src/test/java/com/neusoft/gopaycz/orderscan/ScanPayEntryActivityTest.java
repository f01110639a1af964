/*
 * Exercises the scan-and-pay entry screen over a backend started per test after consent and login.
 * The screen first shows the default person's payment code. Scan results are then fed back through
 * receiveResult on the same scanner intent: an unknown value gives a toast, and a terminal login
 * value starts the remote login with that value. Writing the shown code into an order's record
 * lets the screen's poll open the clinic order detail. The detail and an appointment detail are
 * then checked on their own.
 */
package com.neusoft.gopaycz.orderscan;

import static com.neusoft.gopaycz.StartTestSupport.texts;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.appoint.AppointmentDetailActivity;
import com.neusoft.gopaycz.paycost.clinic.ClinicPaymentDetailActivity;
import com.neusoft.gopaycz.stubserver.BackendServer;
import com.neusoft.gopaycz.ytj.YtjLoginActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The payment code of the default person; an unknown scanned code; the order made from the code opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ScanPayEntryActivityTest {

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
    public void paymentCodeThenScannedOrderOpensItsDetail() {
        ActivityController<ScanPayEntryActivity> controller = Robolectric.buildActivity(ScanPayEntryActivity.class).setup();
        ScanPayEntryActivity activity = controller.get();
        TextView code = activity.findViewById(R.id.textViewQrCode);
        // The code text is filled in asynchronously, so the test waits for its "CZ1" prefix before
        // checking the name, the mask and the image.
        waitUntil(() -> code.getText().toString().startsWith("CZ1"));
        assertEquals("张伟", ((TextView) activity.findViewById(R.id.textViewName)).getText().toString());
        // The mask is gone and the QR image has a drawable, which means the code is actually
        // displayed and not covered.
        assertEquals(View.GONE, activity.findViewById(R.id.imageViewMask).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.imageViewQrCode)).getDrawable());

        // a code the backend does not know
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.textViewScan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());
        // A value the backend does not recognise ends in the toast waited for below, not in a new
        // screen.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("value", "NOT-AN-ORDER"));
        waitUntil(() -> "无法识别的二维码".equals(ShadowToast.getTextOfLatestToast()));

        // a self-service terminal's login code opens the remote login with that code
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("value", "YTJ$$T0001-8f3a"));
        Intent ytj = shadowOf(activity).getNextStartedActivity();
        assertEquals(YtjLoginActivity.class.getName(), ytj.getComponent().getClassName());
        assertEquals("YTJ$$T0001-8f3a", ytj.getStringExtra(YtjLoginActivity.REQUEST_YTJ_PARAM));

        // the clinic counter scans the code shown: the poll opens that order
        server.findOne("pay_orders", "id", "B201").put("payCode", code.getText().toString());
        waitUntil(activity::isFinishing);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClinicPaymentDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The scan screen is taken through pause, stop and destroy, so it is no longer running
        // while the next screens are tested.
        controller.pause().stop().destroy();

        // The detail is built from the intent the scan screen started, so it receives the order id
        // that screen chose.
        ClinicPaymentDetailActivity clinic = Robolectric.buildActivity(ClinicPaymentDetailActivity.class, detail).setup().get();
        waitUntil(() -> texts(clinic.getWindow().getDecorView()).contains("MZ202612160011"));
        List<String> shown = texts(clinic.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("呼吸内科") && shown.contains("156.50元") && shown.contains("待支付"));

        // The appointment detail needs only the id extra; order "101" is loaded from the backend.
        AppointmentDetailActivity reg = Robolectric.buildActivity(AppointmentDetailActivity.class,
                new Intent().putExtra("id", "101")).setup().get();
        waitUntil(() -> texts(reg.getWindow().getDecorView()).contains("GH202612170001"));
        assertTrue(texts(reg.getWindow().getDecorView()).contains("王建国"));
    }
}

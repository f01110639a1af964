/*
 * Drives the commercial insurance order flow under Robolectric against a stub backend that each
 * test starts in setUp and stops in tearDown. Consent and login are set up before any activity is
 * built. The main test chains the screens through the intents they start: the order list, the
 * order detail, the online payment screen and then the SI password screen. Each next activity is
 * built from the intent recorded by the shadow of the one before it. The stub server's data is
 * changed mid-test (setPaid, findOne) to steer what the screens get back.
 */
package com.neusoft.gopaycz.commercial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.base.ui.gridpwdview.GridPasswordView;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.payment.medicare.PayInsuranceActivity;
import com.neusoft.gopaycz.payment.medicare.PayOnlineActivity;
import com.neusoft.gopaycz.payment.medicare.PayResultActivity;
import com.neusoft.gopaycz.stubserver.BackendServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Insurance orders: list, detail by id, its 去支付: pre-settlement and payment by SI password (unpaid until paid). */
@RunWith(RobolectricTestRunner.class)
public class CommercialOrderTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The backend is started first, and consented() and login() run after it, all before a
        // test builds an activity.
        server = StartTestSupport.startBackend();
        StartTestSupport.consented();
        StartTestSupport.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listDetailAndPayment() {
        Activity list = Robolectric.buildActivity(CommercialOrderListActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        // The adapter can still be missing while the list loads, so null is checked before the
        // count; the stub list yields exactly 2 orders.
        StartTestSupport.waitUntil(() -> StartTestSupport.rows(rows) != null && StartTestSupport.rows(rows).getCount() == 2);
        // Passing a null convertView inflates a fresh row, so its texts can be read without laying
        // out the list.
        View first = StartTestSupport.rows(rows).getView(0, null, rows);
        assertTrue(StartTestSupport.texts(first).containsAll(List.of("常享安心意外险", "49元(保费49元)")));
        // The click only records the started intent; the detail screen below is built with its own
        // intent carrying id C1001.
        first.performClick();
        assertEquals(CommercialOrderDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        Intent byId = new Intent().putExtra("id", "C1001");
        Activity detail = Robolectric.buildActivity(CommercialOrderDetailActivity.class, byId).setup().get();
        TextView code = detail.findViewById(R.id.textViewCode);
        // The detail loads asynchronously, so the test waits for the order code text to arrive
        // rather than asserting at once.
        StartTestSupport.waitUntil(() -> code.getText().toString().contains("T202612100001"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.textViewPay).getVisibility());
        detail.findViewById(R.id.textViewPay).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayOnlineActivity.class.getName(), pay.getComponent().getClassName());

        Activity online = Robolectric.buildActivity(PayOnlineActivity.class, pay).setup().get();
        TextView okay = online.findViewById(R.id.buttonOkay);
        // The button text only becomes the amount once the screen's data has loaded, which is why
        // the click waits for it.
        StartTestSupport.waitUntil(() -> "医保支付49元".equals(okay.getText().toString()));
        okay.performClick();
        Intent insu = shadowOf(online).getNextStartedActivity();
        assertEquals(PayInsuranceActivity.class.getName(), insu.getComponent().getClassName());

        Activity password = Robolectric.buildActivity(PayInsuranceActivity.class, insu).setup().get();
        // Lets pending work on the password screen run before the first password is entered.
        StartTestSupport.idle(500);
        enter(password, "111111");
        // A wrong password ends in the error toast; the right one then ends in "订单未支付" while the
        // server still has the order unpaid.
        StartTestSupport.waitUntil(() -> "医保支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        enter(password, "135246");
        StartTestSupport.waitUntil(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));

        // Flips the stub order to paid, so the same correct password now completes the payment.
        server.setPaid("C1001", true);
        enter(password, "135246");
        // peek leaves the intent queued, so nextStarted on the next line can still read it.
        StartTestSupport.waitUntil(() -> shadowOf(password).peekNextStartedActivity() != null);
        assertEquals(PayResultActivity.class, StartTestSupport.nextStarted(password));
        assertTrue(password.isFinishing());
    }

    @Test
    public void shortBankNumberShowsAsItIs() {
        // Replaces the stored bank account number with a short 8-digit one before the detail
        // loads; the test expects exactly that string on screen.
        server.findOne("cmcl_orders", "id", "C1002").put("bankAcountNo", "62170012");
        Activity detail = Robolectric.buildActivity(CommercialOrderDetailActivity.class, new Intent().putExtra("id", "C1002")).setup().get();
        TextView bank = detail.findViewById(R.id.textViewBank);
        StartTestSupport.waitUntil(() -> "62170012".equals(bank.getText().toString()));
    }

    /**
     * Clicks the password screen's pay button to open the dialog, takes the EditText among the
     * grid's direct children (the last one if there are several) and types the password.
     */
    private static void enter(Activity activity, String pwd) {
        activity.findViewById(R.id.textViewPay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridPasswordView grid = dialog.findViewById(R.id.gridPwdView);
        EditText input = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof EditText) {
                input = (EditText) grid.getChildAt(i);
            }
        }
        // No confirm click follows: the waits after each call rely on the text change alone to
        // start the check.
        input.setText(pwd);
    }
}

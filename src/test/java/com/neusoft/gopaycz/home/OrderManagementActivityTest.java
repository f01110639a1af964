/*
 * Checks the three order tabs of OrderManagementActivity after login, with a server running.
 * texts() gathers every text under the decor view, so each check is made against what the rows
 * display. The first tab loads registration orders when the screen opens, and selecting tab 1
 * loads clinic orders with their amount and payment state. Asking for more clinic orders past the
 * last page keeps the list at three rows. Clicking the first clinic row starts PayOnlineActivity.
 */
package com.neusoft.gopaycz.home;

import static com.neusoft.gopaycz.StartTestSupport.nextStarted;
import static com.neusoft.gopaycz.StartTestSupport.texts;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.home.fragments.orderfragments.OrderClinicPaymentFragment;
import com.neusoft.gopaycz.payment.medicare.PayOnlineActivity;
import com.neusoft.gopaycz.stubserver.BackendServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The order lists: registration, clinic and scan orders paged from the backend; an unpaid order opens payment. */
@RunWith(RobolectricTestRunner.class)
public class OrderManagementActivityTest {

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
    public void tabsLoadTheirOrdersAndAnUnpaidOneOpensPayment() {
        OrderManagementActivity activity = Robolectric.buildActivity(OrderManagementActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The first tab loads asynchronously when the screen opens, so the test waits for one of
        // its rows to appear.
        waitUntil(() -> texts(root).contains("心血管内科 王建国 2026-12-18 上午"));
        assertTrue(texts(root).contains("儿科 刘敏 2026-12-19 下午"));

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        tabs.getTabAt(1).select();
        // Selecting tab 1 starts the clinic load, and the wait ends once a clinic order number is
        // shown.
        waitUntil(() -> texts(root).contains("订单号：MZ202612160011"));
        List<String> shown = texts(root);
        // The message is the full list of shown texts, so a failure shows what was actually
        // displayed.
        assertTrue(shown.toString(), shown.contains("金额：156.50元"));
        assertTrue(shown.toString(), shown.contains("待支付"));

        // loading more past the last page keeps the three orders
        activity.loadOrderClinicList(true, 1, false);
        StartTestSupport.idle(1000);
        // The clinic fragment is taken by index 1 in the fragment manager's list, so the cast
        // depends on that order.
        OrderClinicPaymentFragment clinic = (OrderClinicPaymentFragment) activity.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = clinic.getView().findViewById(R.id.swipe_target);
        // No more rows arrive, so the count stays at the three from the first load.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        // A click on the first clinic row starts the payment screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(PayOnlineActivity.class, nextStarted(activity));
    }
}

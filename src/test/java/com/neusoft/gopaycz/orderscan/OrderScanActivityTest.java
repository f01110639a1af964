/*
 * Opens the drug-store voucher screen by order id, with a backend that each test starts in setUp
 * and stops in tearDown. One test covers the path. Voucher "301" loads its number and item lines.
 * Tapping pay finishes the voucher and starts the online pay screen, which the test builds from
 * that started intent and which shows the insurance part and the total. Voucher "302", already
 * paid, shows the person it was paid for.
 */
package com.neusoft.gopaycz.orderscan;

import static com.neusoft.gopaycz.StartTestSupport.texts;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.payment.medicare.PayOnlineActivity;
import com.neusoft.gopaycz.stubserver.BackendServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A drug store's prescription voucher opened by its order id: items, amounts, settlement; a paid voucher. */
@RunWith(RobolectricTestRunner.class)
public class OrderScanActivityTest {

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
    public void voucherShowsItsItemsAndAmounts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderScanActivity.class).putExtra("id", "301");
        OrderScanActivity activity = Robolectric.buildActivity(OrderScanActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The order number is waited for first, and the extra idle gives the item lines time to
        // fill in before the texts are read.
        waitUntil(() -> texts(root).contains("YD202612170005"));
        StartTestSupport.idle(1000);
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("常州百草堂大药房"));
        assertTrue(shown.toString(), shown.contains("阿莫西林胶囊 0.25g*24粒"));
        assertTrue(shown.toString(), shown.contains("复方甘草片 100片"));

        // 医保结算: the payment screen shows the order's pre-settlement
        waitUntil(() -> texts(root).contains("张伟"));
        // The click waits until the person's name is shown, so it happens only after that part of
        // the screen has loaded.
        activity.findViewById(R.id.textViewPay).performClick();
        waitUntil(activity::isFinishing);
        // The test builds the pay screen itself from the intent the voucher started, so it gets
        // exactly the extras the voucher passed.
        PayOnlineActivity online = Robolectric.buildActivity(PayOnlineActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView pay = online.findViewById(R.id.buttonOkay);
        // Worked numbers: the order totals 64.80, of which insurance pays 40. The button shows the
        // 40 and the page text elsewhere shows the 64.80 total.
        waitUntil(() -> "医保支付40元".equals(pay.getText().toString()));
        assertTrue(texts(online.getWindow().getDecorView()).contains("64.80"));

        // a paid voucher shows the person it was paid for
        OrderScanActivity paid = Robolectric.buildActivity(OrderScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderScanActivity.class).putExtra("id", "302")).setup().get();
        waitUntil(() -> texts(paid.getWindow().getDecorView()).contains("YD202612120002"));
        assertTrue(texts(paid.getWindow().getDecorView()).contains("张伟"));
    }
}

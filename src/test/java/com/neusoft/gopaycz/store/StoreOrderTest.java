/*
 * Tests store ordering with a stub backend, a logged-in account and a saved current city.
 * openSetup fetches the cart through the drug cart REST interface and opens the order setup screen
 * with it. The address, payment-method and coupon pickers are each started for a result: picked
 * builds the picker from the recorded intent, the test clicks through it, and answer feeds its
 * result back, with the pending field carrying the request between the two calls. Submitting leads
 * to the result screen, or for online payment to a pay screen whose outcome follows the stub's
 * paid flag. A last test covers paging the order list by status tab.
 */
package com.neusoft.gopaycz.store;

import static com.neusoft.gopaycz.StartTestSupport.rows;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.address.AddressManagementActivity;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.city.data.AreaEntity;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.coupon.CouponSelectActivity;
import com.neusoft.gopaycz.function.drugcart.data.CartViewData;
import com.neusoft.gopaycz.function.order.data.OrderResponseData;
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.law.LawListActivityTest;
import com.neusoft.gopaycz.store.drugcart.DrugcartListOperation;
import com.neusoft.gopaycz.store.order.OrderListActivity;
import com.neusoft.gopaycz.store.order.OrderPayMethodActivity;
import com.neusoft.gopaycz.store.order.OrderResultActivity;
import com.neusoft.gopaycz.store.order.OrderSetupActivity;
import com.neusoft.gopaycz.store.pay.PayOnlineStoreActivity;
import com.neusoft.gopaycz.stubserver.BackendServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import retrofit.client.Header;

/** Store orders: the cart's settlement set up (address, insurance, payment, coupon) and submitted; online payment; the paged list by status. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class StoreOrderTest {

    private BackendServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startBackend();
        StartTestSupport.consented();
        StartTestSupport.login();
        // The application context is used for the saved city, the REST adapter and its cookie
        // store.
        context = RuntimeEnvironment.getApplication();
        AreaEntity city = new AreaEntity();
        city.setCode("320400");
        city.setName("常州市");
        CityUtils.saveCity(context, city);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void offlineOrderWithCouponShowsTheResults() {
        Activity setup = openSetup();
        TextView address = setup.findViewById(R.id.textViewAddressAddress);
        // Defaults after loading are the default address, online payment and a total of 49.00
        // before any coupon.
        assertEquals("常州市钟楼区南大街8号", address.getText().toString());
        assertEquals("在线支付", text(setup, R.id.textViewPayment));
        assertEquals("49.00", text(setup, R.id.textViewTotalPrice));

        // an address in another city is refused on submit
        pickAddress(setup, 2);
        assertEquals("无锡市梁溪区中山路20号", address.getText().toString());
        setup.findViewById(R.id.buttonOrderSubmit).performClick();
        assertEquals("收货地址不在当前城市，请重新选择", ShadowToast.getTextOfLatestToast());
        assertNull(StartTestSupport.nextStarted(setup));
        pickAddress(setup, 0);

        setup.findViewById(R.id.layoutPayment).performClick();
        Activity method = picked(setup, OrderSetupActivity.ACTIVITY_RESULT_PAYMENT);
        method.findViewById(R.id.layoutOffline).performClick();
        method.findViewById(R.id.buttonOkay).performClick();
        // answer returns the picker's own result to the setup screen, as the system would when the
        // picker finishes.
        answer(setup, method);
        assertEquals("货到付款", text(setup, R.id.textViewPayment));

        setup.findViewById(R.id.layoutCoupon).performClick();
        Activity coupons = picked(setup, OrderSetupActivity.ACTIVITY_RESULT_COUPON);
        ((ListView) coupons.findViewById(R.id.listViewCoupon)).performItemClick(null, 0, 0);
        coupons.findViewById(R.id.buttonOkay).performClick();
        answer(setup, coupons);
        // The first coupon takes 5 off, so 49.00 minus 5 gives the 44.00 total.
        assertEquals("已优惠5元", text(setup, R.id.textViewCouponMoney));
        assertEquals("44.00", text(setup, R.id.textViewTotalPrice));

        setup.findViewById(R.id.buttonOrderSubmit).performClick();
        Intent started = submitted(setup);
        assertEquals(OrderResultActivity.class.getName(), started.getComponent().getClassName());
        List<OrderResponseData> orders = (List<OrderResponseData>) started.getSerializableExtra("OrderResponseDataList");
        // The submission splits into two orders of 33.00 and 11.00, which add up to the discounted
        // 44.00; setScale(2) fixes two decimals so the string comparison ignores the scale the
        // server sent.
        assertEquals(2, orders.size());
        assertEquals("33.00", orders.get(0).getTotalprice().setScale(2).toPlainString());
        assertEquals("11.00", orders.get(1).getTotalprice().setScale(2).toPlainString());

        Activity result = Robolectric.buildActivity(OrderResultActivity.class, started).setup().get();
        ListView list = result.findViewById(R.id.orderlistListView);
        assertEquals(2, rows(list).getCount());
        assertTrue(StartTestSupport.texts(rows(list).getView(0, null, list)).contains("待发货"));
        ((OrderResultActivity) result).getSupportActionBar().getCustomView().findViewById(R.id.buttonRight).performClick();
        assertEquals(HomeActivity.class, StartTestSupport.nextStarted(result));
    }

    @Test
    public void pickedAddressStaysWhenTheScreenComesBack() {
        Activity setup = openSetup();
        // Pausing before the pick and resuming after it follows the picker round trip; the
        // half-second wait lets any reload on resume finish before the test checks that the picked
        // address was not overwritten.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(setup);
        pickAddress(setup, 0);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(setup);
        // The wait is a plain deadline: the condition given to waitUntil turns true 500 ms later.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals("常州市天宁区延陵西路100号", text(setup, R.id.textViewAddressAddress));
    }

    @Test
    public void onlineOrderIsPaidBeforeTheResults() {
        Activity setup = openSetup();
        setup.findViewById(R.id.layoutPayment).performClick();
        Activity method = picked(setup, OrderSetupActivity.ACTIVITY_RESULT_PAYMENT);
        method.findViewById(R.id.layoutOnline).performClick();
        method.findViewById(R.id.buttonOkay).performClick();
        answer(setup, method);

        setup.findViewById(R.id.buttonOrderSubmit).performClick();
        Intent started = submitted(setup);
        assertEquals(PayOnlineStoreActivity.class.getName(), started.getComponent().getClassName());
        Activity pay = Robolectric.buildActivity(PayOnlineStoreActivity.class, started).setup().get();
        // The amount due is the undiscounted 49.00, since no coupon was chosen in this test.
        assertEquals("应付金额：49.00元", text(pay, R.id.textViewPayTotal));

        pay.findViewById(R.id.buttonPay).performClick();
        // On the first attempt the stub reports the orders unpaid, so a toast appears and no
        // result screen starts.
        waitUntil(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        for (OrderResponseData order : (List<OrderResponseData>) started.getSerializableExtra("OrderResponseDataList")) {
            // Each order id from the submission intent is marked paid in the stub, so the second
            // attempt goes through.
            server.setPaid(order.getOrderid(), true);
        }
        pay.findViewById(R.id.buttonPay).performClick();
        waitUntil(() -> StartTestSupport.nextStarted(pay) == OrderResultActivity.class);
        Activity result = Robolectric.buildActivity(OrderResultActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        assertEquals("订单已支付", text(result, R.id.textViewTitle));
    }

    @Test
    public void orderListPagesByStatusTab() {
        // Without initType the list screen shows the failure toast and finishes at once.
        Activity none = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("获取列表失败", ShadowToast.getTextOfLatestToast());

        Activity activity = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("initType", 0)).setup().get();
        PullToRefreshListView pull = activity.findViewById(R.id.orderlistListView);
        ListView list = pull.getRefreshableView();
        // The first page holds 10 orders.
        waitUntil(() -> rows(list).getCount() == 10);
        // The list is measured and laid out at 480 by 800 so that scrolling and the pull gesture
        // act on a real size.
        pull.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 800);
        // Scrolling 800 pixels once per row moves the list to its end before the pull.
        for (int i = 0; i < list.getCount(); i++) {
            list.scrollListBy(800);
        }
        // The shared pull helper is called with -1, and the test then expects 12 rows (the 10
        // first-page rows plus 2 more) with refreshing finished.
        LawListActivityTest.pull(pull, -1);
        waitUntil(() -> rows(list).getCount() == 12 && !pull.isRefreshing());

        // The need-pay tab replaces the list with 3 orders, each with status 1, and the first row
        // shows the to-pay label.
        activity.findViewById(R.id.radioButtonNeedPay).performClick();
        waitUntil(() -> rows(list).getCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(1, ((OrderResponseData) rows(list).getItem(i)).getOrderstatus());
        }
        assertTrue(StartTestSupport.texts(rows(list).getView(0, null, list)).contains("待付款"));
    }

    /** The cart's settlement as the drug cart request gives it, opened in the order screen. */
    private Activity openSetup() {
        // A one-element array lets the anonymous callback hand the cart back, because locals it
        // captures must be effectively final.
        CartViewData[] cart = new CartViewData[1];
        DrugcartListOperation operation = new NRestAdapter<DrugcartListOperation>(context, HttpHelper.loadStoreHttpUrl(context),
                DrugcartListOperation.class).setCookie(new PersistentCookieStore(context)).create();
        // The cart is requested for area code 320400, the same code saved as the current city in
        // setup.
        operation.viewCartData("320400", new NCallback<CartViewData>(context, CartViewData.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, CartViewData data) {
                cart[0] = data;
            }

            // A failure leaves cart[0] null, so the wait below does not end on it.
            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable e) {
            }
        });
        waitUntil(() -> cart[0] != null);
        Activity setup = Robolectric.buildActivity(OrderSetupActivity.class, new Intent().putExtra("CartViewData", cart[0])).setup().get();
        // The screen counts as ready once the organisation text matches and an address name has
        // loaded.
        waitUntil(() -> "常州市社会医疗保险".equals(text(setup, R.id.textViewOrg))
                && !text(setup, R.id.textViewAddressName).isEmpty());
        // the address is asked again on resume: let that answer come in before choosing another
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
        return setup;
    }

    /**
     * Opens the address picker, waits for the stub's 3 addresses, clicks the row at position and
     * returns the choice to the setup screen.
     */
    private void pickAddress(Activity setup, int position) {
        setup.findViewById(R.id.layoutAddress).performClick();
        Activity addresses = picked(setup, OrderSetupActivity.ACTIVITY_RESULT_ADDRESS);
        ListView list = addresses.findViewById(R.id.listViewAddress);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, position, 0);
        answer(setup, addresses);
    }

    /**
     * Set by picked and read by answer, so each picker must be answered before the next one is
     * opened.
     */
    private ShadowActivity.IntentForResult pending;

    /** Opens the picker the screen asked for with requestCode. */
    private Activity picked(Activity setup, int requestCode) {
        pending = shadowOf(setup).getNextStartedActivityForResult();
        // The same start also sits in the plain started-activity list, so it is taken off here;
        // later nextStarted and submitted checks then see only starts made after the picker.
        shadowOf(setup).getNextStartedActivity();
        assertEquals(requestCode, pending.requestCode);
        // The picker class follows the request code: address, coupon, and otherwise the payment
        // method screen.
        Class<? extends Activity> type = requestCode == OrderSetupActivity.ACTIVITY_RESULT_ADDRESS ? AddressManagementActivity.class
                : requestCode == OrderSetupActivity.ACTIVITY_RESULT_COUPON ? CouponSelectActivity.class : OrderPayMethodActivity.class;
        return Robolectric.buildActivity(type, pending.intent).setup().get();
    }

    private void answer(Activity setup, Activity picker) {
        // The picker must have finished itself after its okay click; its recorded result code and
        // intent are returned under the original request.
        assertTrue(picker.isFinishing());
        shadowOf(setup).receiveResult(pending.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static Intent submitted(Activity setup) {
        // Submitting waits on the server, so the next start is peeked at until it is present and
        // only then taken.
        waitUntil(() -> shadowOf(setup).peekNextStartedActivity() != null);
        return shadowOf(setup).getNextStartedActivity();
    }

    /**
     * Casts the view to TextView, so an id of another view type throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

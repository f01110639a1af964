/*
 * Drives three store screens under Robolectric against a stub backend that setUp starts for each
 * test, with consent and login done first. The coupon test waits for the two coupons the backend
 * returns, claims the second by clicking its laid-out row, and then checks the status of both
 * rows. The picture test opens the viewer at index 1, checks that the counter follows the pager,
 * and closes it with a tap. It then opens the drug instructions and checks the specification line,
 * the company and the web view's URL. The payment test reads the chosen type back from the
 * activity's result intent.
 */
package com.neusoft.gopaycz.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.core.ui.view.autoscrollview.AutoScrollViewPager;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.function.coupon.data.CouponEntity;
import com.neusoft.gopaycz.function.drugdetail.data.ProductImageEntity;
import com.neusoft.gopaycz.store.coupon.GetCouponsActivity;
import com.neusoft.gopaycz.store.drugdetail.DrugInstructionsActivity;
import com.neusoft.gopaycz.store.drugdetail.PicScanActivity;
import com.neusoft.gopaycz.function.drugdetail.data.ProductSimpleEntity;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import com.neusoft.gopaycz.store.order.OrderPayMethodActivity;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

/** A shop's coupons are taken once; product pictures open at the given index and the instructions show; the order's payment method is chosen. */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {

    /**
     * A fresh stub backend for each test, stopped in tearDown so every test starts from the same
     * seed data.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The backend is started before consent and login so that the screens open as a signed-in
        // user talking to this server.
        server = StartTestSupport.startBackend();
        StartTestSupport.consented();
        StartTestSupport.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void takeACouponOfTheShop() {
        // Without a "storeid" extra the coupon screen finishes at once, and this pins that down
        // before the real run.
        assertTrue(Robolectric.buildActivity(GetCouponsActivity.class).setup().get().isFinishing());

        Intent intent = new Intent().putExtra("storeid", "101");
        Activity activity = Robolectric.buildActivity(GetCouponsActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.couponsListView)).getRefreshableView();
        // The coupons load asynchronously, so the test polls until both have arrived; asserting at
        // once would race the request.
        StartTestSupport.waitUntil(() -> StartTestSupport.rows(list).getCount() == 2);

        // the second coupon's row as laid out: the list's loading header comes first
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        // An unlaid-out ListView has no child views, so getChildAt would return null. After
        // layout, child 0 is the loading header, child 1 the first coupon and child 2 the second.
        list.layout(0, 0, 480, 800);
        android.view.View second = list.getChildAt(2);
        assertEquals("满100元减15元", ((TextView) second.findViewById(R.id.textViewCouponName)).getText().toString());
        // The position comes from getPositionForView, so it already counts the header, as a real
        // tap would.
        list.performItemClick(second, list.getPositionForView(second), 0);
        StartTestSupport.waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the claim the first coupon is still at status 1 while the clicked one is at 2,
        // which shows that only the clicked row changed.
        assertEquals(1, ((CouponEntity) StartTestSupport.rows(list).getItem(0)).getStatus());
        assertEquals(2, ((CouponEntity) StartTestSupport.rows(list).getItem(1)).getStatus());
        // getView with a null convertView inflates a fresh row, so the status text comes from the
        // updated entity and not from a view laid out before the claim.
        assertEquals("已领取", ((TextView) StartTestSupport.rows(list).getView(1, null, list)
                .findViewById(R.id.textViewCouponStatus)).getText().toString());
    }

    @Test
    public void picturesOpenAtTheIndexAndCloseOnTap() {
        // Three pictures whose only set field is the large image name, drug1.png to drug3.png.
        ArrayList<ProductImageEntity> pics = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            ProductImageEntity pic = new ProductImageEntity();
            pic.setLarge("drug" + i + ".png");
            pics.add(pic);
        }
        // startPos is zero-based: index 1 shows the counter as position plus one over the list
        // size, 2/3.
        Intent intent = new Intent().putExtra("picList", pics).putExtra("startPos", 1);
        Activity activity = Robolectric.buildActivity(PicScanActivity.class, intent).setup().get();
        AutoScrollViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        TextView counter = activity.findViewById(R.id.textViewPager);
        assertEquals("2/3", counter.getText().toString());

        // Passing false skips the scroll animation, so the page change and the counter update
        // happen before the next assertion.
        pager.setCurrentItem(2, false);
        assertEquals("3/3", counter.getText().toString());
        // A click on a page view, here the pager's last child, finishes the viewer.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertTrue(activity.isFinishing());

        ProductSimpleEntity drug = new ProductSimpleEntity();
        drug.setProductid(2001L);
        drug.setName("阿莫西林胶囊");
        drug.setFullname("阿莫西林胶囊 0.25g*24粒");
        drug.setSpecification_value("0.25g*24粒");
        drug.setPacking("盒");
        drug.setCategory_name("抗生素");
        // Both the extra and the entity carry the id 2001, and the asserted URL uses 2001, so this
        // test does not tell which of the two the screen reads.
        Intent info = new Intent().putExtra("DrugItemID", "2001").putExtra("data", drug)
                .putExtra("DrugBrandName", "联邦制药");
        Activity instructions = Robolectric.buildActivity(DrugInstructionsActivity.class, info).setup().get();
        // The spec line is specification_value and packing joined by one space: "0.25g*24粒" plus "
        // " plus "盒".
        assertEquals("0.25g*24粒 盒", ((TextView) instructions.findViewById(R.id.textViewDrugSpec)).getText().toString());
        assertEquals("联邦制药", ((TextView) instructions.findViewById(R.id.textViewDrugCompany)).getText().toString());
        // The instructions page is loaded from a path under the stub server's base URL, so the
        // app's base URL must point at the stub.
        assertEquals(server.baseUrl() + "/store/merchandise/product/2001/specification.ch",
                shadowOf((android.webkit.WebView) instructions.findViewById(R.id.webViewDrugInstructions)).getLastLoadedUrl());
    }

    @Test
    public void paymentMethodReturnsOnlineOrOffline() {
        // With paymentType 2 the online choice is shown, and current type 1 is preselected.
        // Clicking the online layout and then OK returns type 2 with RESULT_OK.
        Intent both = new Intent().putExtra("paymentType", 2).putExtra(OrderPayMethodActivity.CURRENT_PAYMENT_TYPE, 1);
        Activity activity = Robolectric.buildActivity(OrderPayMethodActivity.class, both).setup().get();
        activity.findViewById(R.id.layoutOnline).performClick();
        activity.findViewById(R.id.buttonOkay).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra(OrderPayMethodActivity.PAYMENT_TYPE, 0));

        // With paymentType 0 the online layout is hidden, and OK without any click returns 1. The
        // default 0 passed to getIntExtra would show up if the extra were missing.
        Intent offlineOnly = new Intent().putExtra("paymentType", 0);
        activity = Robolectric.buildActivity(OrderPayMethodActivity.class, offlineOnly).setup().get();
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.layoutOnline).getVisibility());
        activity.findViewById(R.id.buttonOkay).performClick();
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra(OrderPayMethodActivity.PAYMENT_TYPE, 0));
    }
}

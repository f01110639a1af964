/*
 * Tests the policy list for a saved city against a local BackendServer. `setUp` points the app at
 * the server and saves city 320400. The test loads the first page of 10 rows with four category
 * tabs, scrolls to the end and pulls up to reach 12 rows, and switches to a tab of 3 rows that
 * stays at 3 after a pull-down. It then opens a policy's page, checks its URL and error text, and
 * shows that the tab bar is hidden once the categories table is emptied. `pull` fakes the drag
 * gestures, and the message list tests reuse it.
 */
package com.neusoft.gopaycz.law;

import static com.neusoft.gopaycz.city.RegionSelectActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.city.data.AreaEntity;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.law.data.SiPoliciesDto;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The policy list of the city, paged both ways, with category tabs only when the server has categories;
 * a policy's page, with the fixed error text when it cannot load.
 */
@RunWith(RobolectricTestRunner.class)
public class LawListActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The server is pointed at before the city is saved, and both come before any activity is
        // built, so the first request already goes to this server for city 320400.
        server = new BackendServer().start();
        Context context = RuntimeEnvironment.getApplication();
        server.pointApp(context);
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
    public void pagedListTabsAndDetail() {
        Activity activity = Robolectric.buildActivity(LawListActivity.class).setup().get();
        PullToRefreshListView pull = activity.findViewById(R.id.lawListView);
        ListView list = pull.getRefreshableView();
        RadioGroup tabs = activity.findViewById(R.id.radioGroupType);
        // Four tabs means the "全部" tab at index 0 plus three categories from the server.
        await(() -> StartTestSupport.rows(list).getCount() == 10 && tabs.getChildCount() == 4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hScrollView).getVisibility());
        assertEquals("全部", ((RadioButton) tabs.getChildAt(0)).getText().toString());

        // The list has no size under Robolectric until it is measured and laid out; 480×800 gives
        // it room to scroll.
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 800);
        // Scrolling 800 pixels once per row is more than enough to reach the end, which a pull-up
        // must start from to load the next page.
        for (int i = 0; i < list.getCount(); i++) {
            list.scrollListBy(800);
        }
        // The pull-up loads the second page, which adds 2 rows to the 10.
        pull(pull, -1);
        await(() -> StartTestSupport.rows(list).getCount() == 12 && !pull.isRefreshing());

        // The tab at index 2 shows a category with 3 policies; the pull-down then reloads the same
        // 3.
        tabs.getChildAt(2).performClick();
        await(() -> StartTestSupport.rows(list).getCount() == 3);
        pull(pull, 1);
        await(() -> !pull.isRefreshing());
        assertEquals(3, StartTestSupport.rows(list).getCount());

        SiPoliciesDto policy = (SiPoliciesDto) StartTestSupport.rows(list).getItem(0);
        StartTestSupport.rows(list).getView(0, null, list).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(policy.getId(), ((SiPoliciesDto) intent.getSerializableExtra("SiPoliciesDto")).getId());

        Activity detail = Robolectric.buildActivity(LawDetailActivity.class, intent).setup().get();
        WebView web = detail.findViewById(R.id.webViewDetail);
        // The page URL is the server base URL plus BASE, then "/policies/v1.0/getcotent/", the
        // policy id and ".action".
        assertEquals(server.baseUrl() + BackendServer.BASE + "/policies/v1.0/getcotent/" + policy.getId() + ".action",
                shadowOf(web).getLastLoadedUrl());
        // Error code -2 is reported for the loaded URL; the client must then load content that
        // holds the error text.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net error", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("数据读取错误!"));

        // 服务端没有分类时不显示分类标签
        server.table("policy_categories").removeAll();
        // A fresh activity is needed because the categories are read when the list screen starts.
        Activity noTabs = Robolectric.buildActivity(LawListActivity.class).setup().get();
        ListView all = ((PullToRefreshListView) noTabs.findViewById(R.id.lawListView)).getRefreshableView();
        await(() -> StartTestSupport.rows(all).getCount() == 10 && noTabs.findViewById(R.id.hScrollView).getVisibility() == View.GONE);
    }

    /** A drag on the list: 1 pulls down from the top, -1 pulls up from the bottom. */
    public static void pull(View view, int direction) {
        // Every event shares this down time and starts at x 100, y 400; the moves follow at 10 ms
        // steps.
        long t = SystemClock.uptimeMillis();
        float y = 400;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // The first move of 30 pixels starts the drag and the second carries it to 300 pixels, so
        // direction 1 ends at y 700 and direction -1 at y 100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y + direction * 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y + direction * 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y + direction * 300, 0));
    }
}

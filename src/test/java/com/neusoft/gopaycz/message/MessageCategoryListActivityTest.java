/*
 * Tests the message categories and one category's messages against a local BackendServer. The list
 * shows 3 categories, the first a system category with 12 unread. `read` marks a message read on
 * the server, after which the count falls to 11 after a pull-down and to 10 after pause and
 * resume. Opening the category shows 10 messages, 12 after loading more, and 10 again after a
 * refresh.
 */
package com.neusoft.gopaycz.message;

import static com.neusoft.gopaycz.city.RegionSelectActivityTest.await;
import static com.neusoft.gopaycz.law.LawListActivityTest.pull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.message.data.MessageCategoryEntity;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;

/** Message categories reload on pull-down and on resume; one category's messages are paged both ways. */
@RunWith(RobolectricTestRunner.class)
public class MessageCategoryListActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        server.pointApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void categoriesAndTheirMessages() throws Exception {
        // The controller is kept so the same activity can later be paused and resumed.
        ActivityController<MessageCategoryListActivity> controller = Robolectric.buildActivity(MessageCategoryListActivity.class).setup();
        Activity activity = controller.get();
        PullToRefreshListView pull = activity.findViewById(R.id.msgListView);
        ListView list = pull.getRefreshableView();
        await(() -> StartTestSupport.rows(list).getCount() == 3);
        MessageCategoryEntity system = (MessageCategoryEntity) StartTestSupport.rows(list).getItem(0);
        assertEquals("系统通知", system.getCategoryName());
        assertEquals("常州人社App新版本上线", system.getLastTitle());
        assertEquals(12, (int) system.getUnreadCount());

        // The read is made on the server directly, so the screen can only learn of it by
        // reloading.
        read(1);
        pull(pull, 1);
        await(() -> ((MessageCategoryEntity) StartTestSupport.rows(list).getItem(0)).getUnreadCount() == 11);
        read(2);
        // The list reloads on resume without a pull, so the unread count drops from 11 to 10.
        controller.pause().resume();
        await(() -> ((MessageCategoryEntity) StartTestSupport.rows(list).getItem(0)).getUnreadCount() == 10);

        StartTestSupport.rows(list).getView(0, null, list).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(MessageCategoryDetailActivity.class, intent).setup().get();
        RecyclerView messages = detail.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = detail.findViewById(R.id.msgSwipeLoadView);
        // The first page has 10 messages; loading more appends 2, and refreshing goes back to the
        // first page.
        await(() -> messages.getAdapter().getItemCount() == 10);
        swipe.setLoadingMore(true);
        await(() -> messages.getAdapter().getItemCount() == 12);
        swipe.setRefreshing(true);
        await(() -> messages.getAdapter().getItemCount() == 10);
    }

    /**
     * POSTs to the detail action for the message id, which the server counts as a read;
     * `getResponseCode` sends the request and must return 200.
     */
    private void read(int id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/base/message/v1.0/detail/" + id + ".action").openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
    }
}

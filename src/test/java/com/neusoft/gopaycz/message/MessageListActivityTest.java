/*
 * Tests the message list against a local BackendServer. The first page has 10 rows; after laying
 * out the list, scrolling to the end and pulling up, it has 12. The personal tab shows 4 messages,
 * the first of which opens a detail screen with its title, content and date. A message id the
 * server lacks gives the toast "记录不存在" and leaves the content empty.
 */
package com.neusoft.gopaycz.message;

import static com.neusoft.gopaycz.city.RegionSelectActivityTest.await;
import static com.neusoft.gopaycz.law.LawListActivityTest.pull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.message.data.MessageDto;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The message list, paged both ways, per tab; a message's title, content and date by its id. */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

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
    public void listPagesTabsAndDetail() {
        Activity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        PullToRefreshListView pull = activity.findViewById(R.id.msgListView);
        ListView list = pull.getRefreshableView();
        await(() -> StartTestSupport.rows(list).getCount() == 10);

        // The list is given a 480×800 size so it can scroll; scrolling 800 pixels per row reaches
        // its end for the pull-up.
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getCount(); i++) {
            list.scrollListBy(800);
        }
        // Pulling up from the bottom loads a second page of 2 rows.
        pull(pull, -1);
        await(() -> StartTestSupport.rows(list).getCount() == 12 && !pull.isRefreshing());

        // The personal tab reloads the list with its own 4 messages.
        activity.findViewById(R.id.radioButtonPsn).performClick();
        await(() -> StartTestSupport.rows(list).getCount() == 4);
        MessageDto first = (MessageDto) StartTestSupport.rows(list).getItem(0);
        assertEquals("就诊提醒", first.getTitle());

        StartTestSupport.rows(list).getView(0, null, list).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        TextView content = detail.findViewById(R.id.textViewContent);
        await(() -> content.getText().length() > 0);
        // The title is looked up in the content view's parent, so the title beside that content is
        // the one checked.
        View body = (View) content.getParent();
        assertEquals("就诊提醒", ((TextView) body.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals("您预约的门诊将于明天上午开始，请携带社保卡或医保电子凭证。", content.getText().toString());
        assertEquals("2026-12-17 08:30:00", ((TextView) detail.findViewById(R.id.textViewDate)).getText().toString());

        // 不存在的消息：提示后界面保持空白
        MessageDto missing = new MessageDto();
        // Id 999 is not on the server, so the detail request finds no record.
        missing.setId(999L);
        // The intent is built directly with the "MessageDto" extra instead of coming from a row
        // click.
        Activity none = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent().putExtra("MessageDto", missing)).setup().get();
        // The toast appears after the server replies, so the test polls for it before checking
        // that the content is empty.
        await(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) none.findViewById(R.id.textViewContent)).getText().toString());
    }
}

/*
 * Fetches queue numbers through the app's own REST client, built by NRestAdapter with a
 * PersistentCookieStore, against the stub backend, then renders them with WaitListAdapter. One
 * NCallback collects successes into a list and failure messages into an AtomicReference. Each call
 * is followed by a wait on one of them, because responses arrive asynchronously. The same callback
 * serves three calls in order: the list for "1", the by-hospital list for "2" and "1", and the
 * list for "5", which fails.
 */
package com.neusoft.gopaycz.waiting;

import static com.neusoft.gopaycz.StartTestSupport.login;
import static com.neusoft.gopaycz.StartTestSupport.startBackend;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.stubserver.BackendServer;
import com.neusoft.gopaycz.waiting.adapter.WaitListAdapter;
import com.neusoft.gopaycz.waiting.data.SeenNoDto;
import com.neusoft.gopaycz.waiting.net.WaitingNetOperate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.fasterxml.jackson.core.type.TypeReference;
import retrofit.client.Header;

/** The queue numbers of the logged-in user's person, shown by WaitListAdapter; a stranger's person is refused. */
@RunWith(RobolectricTestRunner.class)
public class WaitListTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void queueOfPerson() {
        // A bare Activity is enough context for the client, the callback, the cookie store and the
        // adapter.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaitingNetOperate operate = new NRestAdapter<WaitingNetOperate>(activity, HttpHelper.loadBaseHttpUrl(activity),
                WaitingNetOperate.class).setCookie(new PersistentCookieStore(activity)).create();
        List<SeenNoDto> list = new ArrayList<>();
        // A mutable holder that the anonymous callback can write and the wait condition can read.
        AtomicReference<String> error = new AtomicReference<>();
        NCallback<List<SeenNoDto>> callback = new NCallback<List<SeenNoDto>>(activity, new TypeReference<List<SeenNoDto>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<SeenNoDto> data) {
                // addAll appends to whatever is already there, which is why the list is cleared
                // before the second call.
                list.addAll(data);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int code, String msg, Throwable t) {
                error.set(msg);
            }
        };
        operate.getWaitList("1", callback);
        // The first call must yield exactly three rows before they are rendered.
        waitUntil(() -> list.size() == 3);

        ListView listView = new ListView(activity);
        listView.setAdapter(new WaitListAdapter(activity, list));
        // getView with a null convertView inflates each row on its own, so the ListView needs no
        // layout pass.
        View first = listView.getAdapter().getView(0, null, listView);
        assertEquals("常州市第一人民医院", ((TextView) first.findViewById(R.id.textViewHos)).getText().toString());
        // The two spaces between the date and the half-day are part of the expected text.
        assertEquals("2026-12-17  上午", ((TextView) first.findViewById(R.id.textViewDate)).getText().toString());
        assertEquals("3", ((TextView) first.findViewById(R.id.textViewAhead)).getText().toString());
        View notStarted = listView.getAdapter().getView(1, null, listView);
        // The second row reports its state in textViewAheadErr, while the third uses
        // textViewError, so the adapter chooses the view by the row's state.
        assertEquals("未开始", ((TextView) notStarted.findViewById(R.id.textViewAheadErr)).getText().toString());
        View expired = listView.getAdapter().getView(2, null, listView);
        assertEquals("已过期", ((TextView) expired.findViewById(R.id.textViewError)).getText().toString());

        // Without clearing, the three earlier rows would stay and a size of 1 would never be
        // reached.
        list.clear();
        operate.getWaitListByHos("2", "1", callback);
        waitUntil(() -> list.size() == 1);
        assertEquals("骨科", list.get(0).getDeptName());

        operate.getWaitList("5", callback);
        // This call fails; onFailure stores the backend's message, and the list is left as it was.
        waitUntil(() -> "未找到该参保人".equals(error.get()));
    }
}

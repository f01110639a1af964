/*
 * Lists rights records. On creation it sets a back-title bar, binds an adapter to a shared list,
 * creates the REST client and sends one list request. jumpToItem fetches a single record by its
 * code and opens RightsViewerActivity with the result, so it needs the client that initData
 * creates. shareLow sends the record's type text and code through the system share sheet and needs
 * no network.
 */
package com.neusoft.gopaycz.rights;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.rights.adapter.HistoryListAdapter;
import com.neusoft.gopaycz.rights.data.ComInterests;
import com.neusoft.gopaycz.rights.net.RightsNetOperate;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 历史权益单列表
 */
public class RightsHistoryActivity extends SiActivity {

    private ListView listView;
    /**
     * Owned by this activity and shared by reference with the adapter, so it is changed in place
     * and followed by notifyDataSetChanged rather than replaced.
     */
    private List<ComInterests> list = new ArrayList<>();
    private HistoryListAdapter adapter;
    /**
     * Set once in initData and reused by jumpToItem; it is null if create returned null.
     */
    private RightsNetOperate netOperate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rights_history);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getString(R.string.activity_rights_history_title2));
        // The adapter is attached before any request, so the list shows empty until the response
        // arrives.
        adapter = new HistoryListAdapter(this, list);
        listView.setAdapter(adapter);
        netOperate = new NRestAdapter<RightsNetOperate>(this, HttpHelper.loadBaseHttpUrl(this),
                RightsNetOperate.class).setCookie(new PersistentCookieStore(this)).create();
        // Returning here leaves the list empty and shows no toast.
        if (netOperate == null) {
            return;
        }
        // Only this single request, with the fixed argument "1", is made here; nothing in this
        // class loads further pages.
        netOperate.getList("1", new NCallback<PaginationEntity<ComInterests>>(this, new TypeReference<PaginationEntity<ComInterests>>() {}) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<ComInterests> page) {
                // Cleared first so that a repeat load replaces the items rather than appending. A
                // null page or a null list ends as an empty list and shows the empty-list toast.
                list.clear();
                if (page != null && page.getList() != null) {
                    list.addAll(page.getList());
                }
                adapter.notifyDataSetChanged();
                if (list.isEmpty()) {
                    showToast(getString(R.string.list_empty));
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                showToast(msg);
            }
        });
    }

    @Override
    protected void initEvent() {
    }

    /** 查看权益单 */
    public void jumpToItem(ComInterests item) {
        // The row's item is used only for its code; the viewer receives the freshly fetched record
        // as an intent extra under the key "ComInterests".
        netOperate.viewPdf(item.getCode(), new NCallback<ComInterests>(this, ComInterests.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, ComInterests data) {
                startActivity(new Intent(RightsHistoryActivity.this, RightsViewerActivity.class).putExtra("ComInterests", data));
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                showToast(msg);
            }
        });
    }

    /** 低版本长按分享权益码 */
    public void shareLow(ComInterests item) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the type label for this context, a space, then the code; for example,
        // label "A" and code "123" give "A 123".
        intent.putExtra(Intent.EXTRA_TEXT, item.getTypeStr(this) + " " + item.getCode());
        // createChooser shows the picker titled with the viewer string even when only one app
        // could handle the text.
        startActivity(Intent.createChooser(intent, getString(R.string.activity_rights_viewer_title)));
    }
}

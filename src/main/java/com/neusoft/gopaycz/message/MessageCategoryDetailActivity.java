/*
 * Shows the paged list of messages for one category passed in by the launching Intent, and fetches
 * pages from the server on refresh and load-more gestures. Creation finds the views, reads the
 * category, binds msgList to the RecyclerView adapter and registers the swipe listeners. Every
 * resume reloads page 1 and then clears the launcher badge and its stored count. getMsgDetail is
 * the one loading path: a refresh replaces msgList with page 1, and a load-more requests
 * currentPage + 1 and appends it. Each exit path stops whichever swipe indicator started the call.
 */
package com.neusoft.gopaycz.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.fasterxml.jackson.core.type.TypeReference;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.BadgeUtil;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.helper.AppGlobalHelper;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.message.adapter.MessageDetailAdapter;
import com.neusoft.gopaycz.message.data.MessageCategoryDto;
import com.neusoft.gopaycz.message.data.MessageCategoryEntity;
import com.neusoft.gopaycz.message.net.MessageNetOperate;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class MessageCategoryDetailActivity extends SiActivity {

    public NBSTraceUnit _nbs_trace;

    /**
     * Read from the Intent extra "MessageCategoryEntity"; its category id is sent with every page
     * request.
     */
    private MessageCategoryEntity messageCategoryEntity;

    private SwipeToLoadLayout msgSwipeLoadView;
    private RecyclerView recyclerView;

    /**
     * The same list instance is handed to the adapter, so it is only changed in place
     * (clear/addAll) and never reassigned after initData.
     */
    private List<MessageCategoryDto> msgList;

    /**
     * 最后获取到的第几页，下一页是此值加1
     */
    private int currentPage = 1;

    private MessageDetailAdapter msgListAdapter;
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and activityCreateEndIns at the end closes the
        // creation span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_category_detail);
        // The order matters: initData and initEvent both use the views that initView looks up.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        msgSwipeLoadView = (SwipeToLoadLayout) findViewById(R.id.msgSwipeLoadView);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
    }

    @Override
    protected void initData() {

        getIntentData();

        // 设置title和左上角返回
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter/exit instrumentation calls bracket the back navigation so the click is
                // recorded as one action.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.message_list));


        // liner管理器
        linearLayoutManager = new LinearLayoutManager(this);

        msgList = new ArrayList<>();
        msgListAdapter = new MessageDetailAdapter(MessageCategoryDetailActivity.this, msgList);
        // The layout manager and adapter are both set before any data arrives; the first fetch
        // comes from onResume.
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(msgListAdapter);
        // False tells RecyclerView that content changes may change its size, so it re-measures
        // after each update.
        recyclerView.setHasFixedSize(false);

        // Both gestures stay enabled permanently; the listeners in initEvent map them to the two
        // modes of getMsgDetail.
        msgSwipeLoadView.setLoadMoreEnabled(true);
        msgSwipeLoadView.setRefreshEnabled(true);

    }

    @Override
    protected void initEvent() {

        // 加载更多
        msgSwipeLoadView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more appends the page after currentPage.
                getMsgDetail(true);
            }
        });

        // 刷新加载
        msgSwipeLoadView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 1 and replaces the whole list.
                getMsgDetail(false);
            }
        });

    }


    /**
     * 获取Intent传递过来的参数
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // getSerializableExtra returns null when the extra is absent, which the check below treats
        // the same as a missing category id.
        messageCategoryEntity = (MessageCategoryEntity) intent.getSerializableExtra("MessageCategoryEntity");
        // 接收不到分类ID时关闭界面
        if (messageCategoryEntity == null || messageCategoryEntity.getCategoryId() == null) {
            finish();
        }
    }

    /*------------------------------------------------------------        加载服务端数据始Start        ---------------------------------------------------------------------------*/

    /**
     * 获取分类下的消息列表
     * isAddToLast 是否追加到列表末尾，否则重新加载第一页
     */
    private void getMsgDetail(final boolean isAddToLast) {
        // 清空通知栏信息
        JPushInterface.clearAllNotifications(this);

        // 如果是下拉刷新，还是重新获取第一页数据
        final int nextPage = isAddToLast ? currentPage + 1 : 1;

        // The cookie store, adapter and service proxy are rebuilt on every call; create() can
        // yield null, which is handled next.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter<MessageNetOperate> restAdapter = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), MessageNetOperate.class);
        MessageNetOperate messageNetOperate = restAdapter.setCookie(cookieStore).create();

        // Returns without sending a request or touching the list, after stopping the swipe
        // indicator that this call's gesture started.
        if (messageNetOperate == null) {
            if (isAddToLast) {
                msgSwipeLoadView.setLoadingMore(false);
            } else {
                msgSwipeLoadView.setRefreshing(false);
            }
            return ;
        }

        // The category id and page go as strings. For example, after page 3 has loaded, a
        // load-more sends "4" and a refresh sends "1".
        messageNetOperate.getCategoryList(String.valueOf(messageCategoryEntity.getCategoryId()), String.valueOf(nextPage), new NCallback<PaginationEntity<MessageCategoryDto>>(
                MessageCategoryDetailActivity.this, new TypeReference<PaginationEntity<MessageCategoryDto>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<MessageCategoryDto> paginationEntity) {
                // On a refresh the old items are dropped before page 1 is added. If the server
                // returns no body, currentPage stays 0, so the next load-more asks for page 1.
                if (!isAddToLast) {
                    msgList.clear();
                    currentPage = 0;
                }
                // 更新当前已是第几页
                if (paginationEntity != null) {
                    // The stored page comes from the server's reply, not from the requested
                    // nextPage. On a load-more the items go after the existing ones.
                    currentPage = paginationEntity.getPageNo();
                    msgList.addAll(paginationEntity.getList());
                }

                // One full redraw covers both the replace and the append case.
                msgListAdapter.notifyDataSetChanged();

                if (msgList.isEmpty()) {
                }
                // Only the indicator that matches this call's gesture is stopped.
                if (isAddToLast) {
                    msgSwipeLoadView.setLoadingMore(false);
                } else {
                    msgSwipeLoadView.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable throwable) {
                // The server message is toasted only for error codes from -9 to 9 with non-empty
                // text; for example, code 5 is shown and code 10 is only logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
                    Toast.makeText(MessageCategoryDetailActivity.this, message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("MessageCategoryDetailActivity", message);
                // The list and currentPage are left unchanged on failure, so a later load-more
                // asks for the same page again.
                if (!isAddToLast) {
                    msgSwipeLoadView.setRefreshing(false);
                } else {
                    msgSwipeLoadView.setLoadingMore(false);
                }
            }
        });
    }
    /*------------------------------------------------------------        加载服务端数据End        ---------------------------------------------------------------------------*/

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Runs on every return to the foreground, including right after onCreate, so the first
        // load also happens here.
        getMsgDetail(false);
        // The launcher badge is reset and the "BADGE_NUM" preference is then cleared, which keeps
        // the two in step.
        BadgeUtil.resetBadgeCount(getApplicationContext(), R.drawable.ico_red_circle);
        AppGlobalHelper.clearSharePref(getApplicationContext(), "BADGE_NUM");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is notified before the superclass call on start and on stop, pairing
        // with the end marker after super.onStart.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

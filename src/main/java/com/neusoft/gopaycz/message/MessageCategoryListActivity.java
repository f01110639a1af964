/*
 * Shows the list of message categories fetched from the server, with pull-to-refresh and an
 * action-bar image button that opens MessageReceiveActivity. Creation sets up the pull list, the
 * loading dialog and the empty view, then binds msgList to the adapter. Each resume and each pull
 * calls getMsgList, which replaces msgList wholesale with the server's category list. The loading
 * dialog is shown for the request and hidden in both callbacks, and the pull indicator is
 * completed on every exit path.
 */
package com.neusoft.gopaycz.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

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
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.BadgeUtil;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.helper.AppGlobalHelper;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.message.adapter.MessageCategoryListAdapter;
import com.neusoft.gopaycz.message.data.MessageCategoryEntity;
import com.neusoft.gopaycz.message.net.MessageNetOperate;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class MessageCategoryListActivity extends SiActivity {

    public NBSTraceUnit _nbs_trace;

    /**
     * Pull-to-refresh wrapper; the actual ListView inside it is kept in realListView.
     */
    private PullToRefreshListView msgListView;

    /**
     * Shared with the adapter and only changed in place, so notifyDataSetChanged reflects each
     * reload.
     */
    private List<MessageCategoryEntity> msgList;

    private MessageCategoryListAdapter msgListAdapter;
    /**
     * Created once in initView and reused for every request; its isShow state guards against
     * double show and hide.
     */
    private DrugLoadingDialog loadingDialog;

    /**
     * Starts hidden and is only attached to the list once a fetch returns no categories.
     */
    private RelativeLayout emptyView;

    private ListView realListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_category_list);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        msgListView = (PullToRefreshListView) findViewById(R.id.msgListView);

        // The inner ListView is needed because setEmptyView is called on it, not on the wrapper.
        realListView = msgListView.getRefreshableView();

        // 设置下拉刷新
        msgListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        msgListView.setScrollingWhileRefreshingEnabled(true);

        // The dialog is created here, but it is shown only while a request is running.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);

        emptyView =  (RelativeLayout) findViewById(R.id.emptyView);

    }

    @Override
    protected void initData() {

        // 设置title和左上角返回
        SiActionBar.getTitleBackImgbtnActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                intent.setClass(MessageCategoryListActivity.this, MessageReceiveActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getString(R.string.message_title), R.drawable.ico_sz);


        // The list is created before initEvent passes it to the adapter.
        msgList = new ArrayList<>();

    }

    @Override
    protected void initEvent() {
        // The empty view is hidden at start so it does not flash before the first result arrives.
        emptyView.setVisibility(View.GONE);
        msgListAdapter = new MessageCategoryListAdapter(MessageCategoryListActivity.this, msgList);
        msgListView.setAdapter(msgListAdapter);

        // 列表下拉刷新
        msgListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull runs the same full reload as onResume.
                getMsgList();
            }
        });

    }

    /*------------------------------------------------------------        加载服务端数据始Start        ---------------------------------------------------------------------------*/

    /**
     * 获取消息分类标题列表
     */
    private void getMsgList() {
        // 清空通知栏信息
        JPushInterface.clearAllNotifications(this);
        // The service is rebuilt per call; a null proxy is handled immediately below.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter<MessageNetOperate> restAdapter = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), MessageNetOperate.class);
        MessageNetOperate messageNetOperate = restAdapter.setCookie(cookieStore).create();

        // The pull state is ended here, and because the dialog has not been shown yet there is
        // nothing to hide.
        if (messageNetOperate == null) {
            msgListView.onRefreshComplete();
            return ;
        }

        // The isShow check stops a second show when a pull and a resume overlap.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        messageNetOperate.getCategory(new NCallback<List<MessageCategoryEntity>>(
                MessageCategoryListActivity.this, new TypeReference<List<MessageCategoryEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<MessageCategoryEntity> messageCategoryEntities) {
                // A successful reply replaces the whole list; a null body leaves it empty.
                msgList.clear();
                if (messageCategoryEntities != null) {
                    msgList.addAll(messageCategoryEntities);
                }

                msgListAdapter.notifyDataSetChanged();

                // Once attached, the ListView shows the empty view whenever the adapter is empty
                // and hides it when data returns.
                if (msgList.isEmpty()) {
                    realListView.setEmptyView(emptyView);
                }
                msgListView.onRefreshComplete();

                // The dialog is hidden only if showing, so the hide is harmless when the request
                // began without showing it.
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable throwable) {
                // The same rule as the other message screens applies: the message is toasted only
                // for codes -9 to 9 with text, and is always logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
                    Toast.makeText(MessageCategoryListActivity.this, message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("MessageCategoryListActivity", message);
                // Ends the pull indicator on failure too, otherwise the header would stay in its
                // refreshing state.
                msgListView.onRefreshComplete();
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }
    /*------------------------------------------------------------        加载服务端数据End        ---------------------------------------------------------------------------*/


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Every return to this screen refetches the categories, and the badge and its stored count
        // are then cleared.
        getMsgList();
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
        // The state monitor hears of start and stop before the superclass handles them.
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

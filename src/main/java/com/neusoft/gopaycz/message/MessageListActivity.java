/*
 * Shows a paged list of messages for one of two tabs, loaded from the server through
 * MessageNetOperate. onCreate runs initView, initData and initEvent in that order, and initEvent
 * wires the tab radio group and the pull-to-refresh list before making the first request.
 * getMsgList asks for page 1 on a pull-down or a tab change and for the next page on a pull-up.
 * Its callback then replaces or extends msgList, which the adapter shows. tabPage and currentPage
 * are shared between the listeners and that callback.
 */
package com.neusoft.gopaycz.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.message.adapter.MessageListAdapter;
import com.neusoft.gopaycz.message.data.MessageDto;
import com.neusoft.gopaycz.message.net.MessageNetOperate;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 消息列表
 */
public class MessageListActivity extends SiActivity {

	public NBSTraceUnit _nbs_trace;
	private RadioGroup radioGroupMsg;
	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener;
	/**
	 * Sent as the message type: 0 after radioButtonSys is checked, 1 after radioButtonPsn. It
	 * starts from the "tabPage" intent extra, and the reply callback compares against it to drop
	 * stale replies.
	 */
	private int tabPage = 0;
	private PullToRefreshListView msgListView;
	private MessageListAdapter msgListAdapter;
	private ListView realListView;
	private RelativeLayout emptyView;
	/**
	 * Shared with MessageListAdapter; the reply callback clears it or appends to it in place, so
	 * it must stay the same instance.
	 */
	private List<MessageDto> msgList;

	/**
	 * The page number from the last successful reply; a pull-up requests currentPage + 1.
	 */
	private int currentPage = 1;
	// 加载动画
	private DrugLoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		initView();
		initData();
		initEvent();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void initView() {
		radioGroupMsg = (RadioGroup) findViewById(R.id.radioGroupMsg);
		msgListView = (PullToRefreshListView) findViewById(R.id.msgListView);
		/** 设置上拉刷新、下拉加载 */
		msgListView.setMode(PullToRefreshBase.Mode.BOTH);
		msgListView.setScrollingWhileRefreshingEnabled(true);
		/** 获取实际列表，用于设置空视图 */
		realListView = msgListView.getRefreshableView();
		emptyView = (RelativeLayout) findViewById(R.id.emptyView);
		loadingDialog = DrugLoadingDialog.createProgrssDialog(this);

	}

	@Override
	protected void initData() {
		getIntentData();
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),// 获取ActionBar
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						NBSActionInstrumentation.onClickEventEnter(arg0, this);
						MessageListActivity.this.onBackPressed();// 按BACK键后作的操作
						NBSActionInstrumentation.onClickEventExit();
					}
				}, getResources().getString(R.string.message_title));
		msgList = new ArrayList<>();
		// Any tab change reloads from page 1 and replaces what the list holds.
		mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radioButtonSys:
					tabPage = 0;
					break;
				case R.id.radioButtonPsn:
					tabPage = 1;
					break;
				}
				getMsgList(false);
			}
		};
	}

	@Override
	protected void initEvent() {
		// The listener is only created in initData, so initData must run before this method.
		radioGroupMsg.setOnCheckedChangeListener(mOnCheckedChangeListener);
		// Stays hidden until a successful reply leaves msgList empty, when it becomes the list's
		// empty view.
		emptyView.setVisibility(View.GONE);
		msgListAdapter = new MessageListAdapter(this, msgList);
		msgListView.setAdapter(msgListAdapter);
		msgListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				getMsgList(false);
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				getMsgList(true);
			}
		});
		// First load, page 1 for the tab taken from the intent.
		getMsgList(false);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		tabPage = intent.getIntExtra("tabPage", 0);// 选择系统消息还病人消息
	}

	private void getMsgList(final boolean load) {
		// Example: with currentPage 3, a pull-up asks for page 4, while a pull-down or tab change
		// asks for page 1.
		int pageNo = 1;
		if (load) {
			pageNo = currentPage + 1;
		}
		// A new adapter with the persistent cookie store is built for every request. If it cannot
		// be created, the refresh indicator is ended and no dialog is shown.
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		MessageNetOperate netOperate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
				MessageNetOperate.class).setCookie(cookieStore).create();
		if (netOperate == null) {
			msgListView.onRefreshComplete();
			return;
		}
		if (loadingDialog != null && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);//显示加载动画
		}
		// Captures the tab at request time so the reply can be matched against the tab selected
		// when it arrives.
		final int requestTab = tabPage;
		netOperate.getList(String.valueOf(tabPage), String.valueOf(pageNo),
				new NCallback<PaginationEntity<MessageDto>>(this, //加载提示、异步请求成功后回调
						new TypeReference<PaginationEntity<MessageDto>>() {
				}) {
					@Override
					public void onSuccess(int code, List<Header> heads,
							PaginationEntity<MessageDto> pagination) {
						// A reply for a tab that is no longer selected is dropped; the request
						// for the current tab completes the indicator and dialog.
						if (requestTab != tabPage) {
							return;
						}
						if (!load) {
							msgList.clear();
							// Resetting to 0 means a null pagination on a fresh load leaves
							// currentPage at 0, so the next pull-up asks for page 1.
							currentPage = 0;
						}
						if (pagination != null) {
							currentPage = pagination.getPageNo();
							msgList.addAll(pagination.getList());
						}
						msgListAdapter.notifyDataSetChanged();
						if (msgList.isEmpty()) {
							// Set only once the list is empty; the ListView then shows it whenever
							// the adapter has no rows.
							realListView.setEmptyView(emptyView);
						}
						msgListView.onRefreshComplete();
						if (loadingDialog != null && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
					}

					@Override
					public void onFailure(int error, List<Header> heads, int code,
										  String response, Throwable throwable) {
						// A toast appears only for codes from -9 to 9 with non-empty text. Every
						// failure is logged and ends the refresh indicator and the dialog.
						if (code > -10 && code < 10 && StrUtil.isNotEmpty(response)) {
							Toast.makeText(MessageListActivity.this, response, Toast.LENGTH_LONG).show();
						}
						LogUtil.e("MessageListActivity", response);
						msgListView.onRefreshComplete();
						if (loadingDialog != null && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each lifecycle override wraps the super call with NBS instrumentation begin and end calls.
	 */
	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void onStart() {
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

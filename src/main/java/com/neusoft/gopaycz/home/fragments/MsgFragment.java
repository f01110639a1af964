/*
 * Displays message categories in a pull-to-refresh list whose empty view switches between a plain
 * empty notice and a login prompt, depending on LoginModel.hasLogin(). The fragment fetches
 * nothing itself: callers push results in through setMsg or clear them through setLogout. lazyLoad
 * only sets the login-dependent state and, while the list is empty, starts the refresh spinner.
 * The isRequested flag links these paths: lazyLoad sets it when it starts the spinner and setMsg
 * clears it, so the spinner is started at most once per pending result. All view fields are filled
 * in initView, so setMsg and setLogout check mView before touching them.
 */
package com.neusoft.gopaycz.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.ui.activity.v4.SiHomeFragment;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.actionbar.SiToolBar;
import com.neusoft.gopaycz.message.MessageReceiveActivity;
import com.neusoft.gopaycz.message.adapter.MessageCategoryListAdapter;
import com.neusoft.gopaycz.message.data.MessageCategoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MsgFragment extends SiHomeFragment {

	public NBSTraceUnit _nbs_trace;

	/**
	 * Root view inflated in onCreateView and null until then; setMsg and setLogout use it as their
	 * check that the views exist.
	 */
	private View mView;
	private SwipeToLoadLayout msgSwipeLoadView;
	private ListView realListView;
	private RelativeLayout emptyView;
	private TextView emptyLabel, emptyLoginLabel, emptyNetLabel;
	private Button emptyLoginButton;

	private MessageCategoryListAdapter msgListAdapter;
	/**
	 * Backing list handed to the adapter in initView; setMsg, lazyLoad and setLogout change it in
	 * place and then notify the adapter.
	 */
	private List<MessageCategoryEntity> msgList;

	/**
	 * True from the moment lazyLoad starts the refresh spinner until setMsg delivers a result, so
	 * an empty list does not restart the spinner on every lazyLoad.
	 */
	private boolean isRequested = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
				"com.neusoft.gopaycz.home.fragments.MsgFragment", container);
		// initView must run first because initEvent attaches listeners to the views it looks up;
		// isInit is raised only once views, data and listeners exist, and only then is the base
		// class's isCanLoadData called.
		mView = inflater.inflate(R.layout.fragment_home_msg, container, false);
		initView();
		initData();
		initEvent();
		isInit = true;
		super.isCanLoadData();
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
				"com.neusoft.gopaycz.home.fragments.MsgFragment");
		return mView;
	}

	@Override
	protected void initView() {
		msgSwipeLoadView = (SwipeToLoadLayout) mView.findViewById(R.id.msgSwipeLoadView);
		realListView = (ListView) mView.findViewById(R.id.swipe_target);
		emptyView = (RelativeLayout) mView.findViewById(R.id.emptyView);
		emptyLoginLabel = (TextView) mView.findViewById(R.id.emptyLoginLabel);
		emptyLabel = (TextView) mView.findViewById(R.id.emptyLabel);
		emptyNetLabel = (TextView) mView.findViewById(R.id.emptyNetLabel);
		emptyLoginButton = (Button) mView.findViewById(R.id.emptyLoginButton);

		Toolbar toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
		// The toolbar's image button opens MessageReceiveActivity; the tracing enter and exit
		// calls bracket the click handling.
		SiToolBar.getTitleAndImageButton(toolbar, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				Intent intent = new Intent();
				intent.setClass(getActivity(), MessageReceiveActivity.class);
				startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		}, getResources().getString(R.string.message_title));

		msgList = new ArrayList<>();

		msgSwipeLoadView.setRefreshEnabled(true);
		msgSwipeLoadView.setLoadMoreEnabled(false);

		msgListAdapter = new MessageCategoryListAdapter(getActivity(), msgList);
		realListView.setAdapter(msgListAdapter);

		// The initial empty view is the logged-in variant, showing only the plain empty label;
		// lazyLoad and setMsg switch it to the login prompt when no user is logged in.
		emptyLoginButton.setVisibility(View.GONE);
		emptyLoginLabel.setVisibility(View.GONE);
		emptyLabel.setVisibility(View.VISIBLE);
		emptyNetLabel.setVisibility(View.GONE);
		// With the empty view attached, the ListView itself shows emptyView whenever the adapter
		// has no items.
		realListView.setEmptyView(emptyView);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {
		msgSwipeLoadView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {

			}
		});

		emptyLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				LoginModel.Instance(getActivity()).startLoginActivity();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * Delivers a fetched list, and clearing isRequested first lets the next lazyLoad start the
	 * spinner again. Logged in, a list like [a, b] replaces the contents and hides the empty view,
	 * an empty list clears the contents and shows the empty view, and null leaves both untouched.
	 * Logged out, it shows the login prompt and disables pull-to-refresh without clearing the
	 * list.
	 */
	public void setMsg(List<MessageCategoryEntity> msgEntitys) {
		isRequested = false;
		if (mView!=null){
			if (LoginModel.hasLogin()){
				emptyLoginButton.setVisibility(View.GONE);
				emptyLoginLabel.setVisibility(View.GONE);
				emptyLabel.setVisibility(View.VISIBLE);
				emptyNetLabel.setVisibility(View.GONE);

				if (msgEntitys!=null){
					if (!msgEntitys.isEmpty()){
						msgList.clear();
						msgList.addAll(msgEntitys);
						msgListAdapter.notifyDataSetChanged();

						msgSwipeLoadView.setRefreshEnabled(true);
						msgSwipeLoadView.setLoadMoreEnabled(false);
						emptyView.setVisibility(View.GONE);
					}else {
						msgList.clear();
						msgListAdapter.notifyDataSetChanged();
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			}else {
				emptyLoginButton.setVisibility(View.VISIBLE);
				emptyLoginLabel.setVisibility(View.VISIBLE);
				emptyLabel.setVisibility(View.GONE);
				emptyNetLabel.setVisibility(View.GONE);
				msgSwipeLoadView.setRefreshEnabled(false);
				msgSwipeLoadView.setLoadMoreEnabled(false);
			}
		}

		// The spinner is stopped even before the view exists, provided initView has already
		// assigned the layout.
		if (msgSwipeLoadView!=null){
			msgSwipeLoadView.setRefreshing(false);
		}
	}

	/**
	 * Touches the views without a null check, so it relies on onCreateView having run. Logged in,
	 * it enables refresh, and on a first call with an empty list it starts the spinner and sets
	 * isRequested; a second call before setMsg leaves the spinner alone. Logged out, it empties
	 * the list, shows the login prompt, disables refresh and stops the spinner.
	 */
	@Override
	protected void lazyLoad() {
		if (LoginModel.hasLogin()){
			emptyLoginButton.setVisibility(View.GONE);
			emptyLoginLabel.setVisibility(View.GONE);
			emptyLabel.setVisibility(View.VISIBLE);
			emptyNetLabel.setVisibility(View.GONE);

			if (msgList.isEmpty() && !isRequested){
				msgSwipeLoadView.setRefreshing(true);
				isRequested = true;
			}

			msgSwipeLoadView.setRefreshEnabled(true);
			msgSwipeLoadView.setLoadMoreEnabled(false);
		}else {
			emptyLoginButton.setVisibility(View.VISIBLE);
			emptyLoginLabel.setVisibility(View.VISIBLE);
			emptyLabel.setVisibility(View.GONE);
			emptyNetLabel.setVisibility(View.GONE);
			msgList.clear();
			msgListAdapter.notifyDataSetChanged();
			msgSwipeLoadView.setRefreshEnabled(false);
			msgSwipeLoadView.setLoadMoreEnabled(false);
			// Re-attaches emptyView so the login prompt shows now that the adapter has no items.
			realListView.setEmptyView(emptyView);
			msgSwipeLoadView.setRefreshing(false);
		}
	}

	/**
	 * Switches to the login prompt and empties the list. Unlike the logged-out branch of lazyLoad
	 * it does not stop the spinner, and it does nothing before the view exists.
	 */
	public void setLogout() {
		if (mView!=null){
			if (msgList!=null){
				emptyLoginButton.setVisibility(View.VISIBLE);
				emptyLoginLabel.setVisibility(View.VISIBLE);
				emptyLabel.setVisibility(View.GONE);
				emptyNetLabel.setVisibility(View.GONE);
				realListView.setEmptyView(emptyView);
				msgSwipeLoadView.setRefreshEnabled(false);
				msgSwipeLoadView.setLoadMoreEnabled(false);
				msgList.clear();
				msgListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tracing hooks wrap each lifecycle call to super, one before and one after, keyed by the
		// class name.
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public void onPause() {
		// The pause is reported with isVisible() so the trace records whether the fragment was
		// showing when it paused.
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
				"com.neusoft.gopaycz.home.fragments.MsgFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
				"com.neusoft.gopaycz.home.fragments.MsgFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance()
				.fragmentSessionStarted(getClass().getName(), "com.neusoft.gopaycz.home.fragments.MsgFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.neusoft.gopaycz.home.fragments.MsgFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The visibility change is reported to the tracer before the base class handles it.
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}
}

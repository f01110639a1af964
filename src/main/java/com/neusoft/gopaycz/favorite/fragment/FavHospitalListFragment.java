/*
 * Shows a pull-to-refresh list of favorite hospitals fetched from the server. The layout is
 * inflated once and cached. On first creation, initView finds the views, initData creates hosList,
 * and initEvent wraps that list in a HospitalListAdapter and registers the pull-down listener.
 * Each onResume and each pull-down call getHosList, which builds a cookie-bearing
 * FavoriteNetOperate client and requests the list. The callbacks refill hosList in place and end
 * the refresh.
 */
package com.neusoft.gopaycz.favorite.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.v4.SiFragment;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.favorite.net.FavoriteNetOperate;
import com.neusoft.gopaycz.function.hospitallist.HospitalListAdapter;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 收藏的医院列表展示
 */
public class FavHospitalListFragment extends SiFragment {

	public NBSTraceUnit _nbs_trace;

	private Activity mActivity;
	/**
	 * Cached root view; because it is reused, the three init methods run only the first time a
	 * view is created.
	 */
	private View mView;
	private PullToRefreshListView listView;
	/**
	 * Inner ListView of the pull-to-refresh wrapper; it holds the empty view.
	 */
	private ListView realListView;
	private RelativeLayout emptyView;

	// 适配器
	private HospitalListAdapter hosListAdapter;
	// 数据集合
	private List<HisHospitalEntity> hosList;

	/**
	 * No-argument factory; the fragment reads nothing from its arguments.
	 */
	public static FavHospitalListFragment create() {
		return new FavHospitalListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
				"com.neusoft.gopaycz.favorite.fragment.FavHospitalListFragment", container);
		// Stored so the request, callbacks and adapter have a context; reassigned on each view
		// creation.
		mActivity = getActivity();
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_favorite_hospital,
					container, false);
			// initEvent relies on both earlier steps: on the views found by initView and on the
			// list made by initData.
			initView();
			initData();
			initEvent();
		}
		// The reused view may still hang in an old parent; it must be removed before returning it,
		// or adding it again fails.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
				"com.neusoft.gopaycz.favorite.fragment.FavHospitalListFragment");
		return mView;
	}

	@Override
	protected void initView() {
		listView = (PullToRefreshListView) mView.findViewById(R.id.listView);
		realListView = listView.getRefreshableView();
		// 设置PullToRefresh只支持拉动下拉（Mode.PULL_FROM_START）
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Allows scrolling the rows while a refresh request is in flight.
		listView.setScrollingWhileRefreshingEnabled(true);
		emptyView = (RelativeLayout) mView.findViewById(R.id.emptyView);
	}

	@Override
	protected void initData() {
		hosList = new ArrayList<HisHospitalEntity>();
	}

	@Override
	protected void initEvent() {
		// Starts hidden; it appears only after an empty result attaches it to realListView, which
		// then toggles it by row count.
		emptyView.setVisibility(View.GONE);
		hosListAdapter = new HospitalListAdapter(mActivity, hosList,
				HospitalListAdapter.ClickType.Hospital, true);
		listView.setAdapter(hosListAdapter);
		// 设置下拉刷新的事件监听器
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 获取医院列表
				getHosList();
			}
		});
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
				"com.neusoft.gopaycz.favorite.fragment.FavHospitalListFragment");
		super.onResume();
		// 获取医院列表
		getHosList();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
				"com.neusoft.gopaycz.favorite.fragment.FavHospitalListFragment");
	}

	/**
	 * 获取医院列表
	 */
	private void getHosList() {
		// A new client is created per request from the base URL, with cookies supplied by a
		// PersistentCookieStore on the activity.
		String baseUrl = HttpHelper.loadBaseHttpUrl(mActivity);
		PersistentCookieStore cookieStore = new PersistentCookieStore(
				mActivity);
		FavoriteNetOperate netOperate = new NRestAdapter<FavoriteNetOperate>(
				mActivity, baseUrl, FavoriteNetOperate.class).setCookie(
				cookieStore).create();
		// Without a client there is no request, but the refresh indicator is still ended so the
		// pull gesture is not left spinning.
		if (netOperate == null) {
			listView.onRefreshComplete();
			return;
		}
		NCallback<List<HisHospitalEntity>> callback = new NCallback<List<HisHospitalEntity>>(
				mActivity,
				new TypeReference<List<HisHospitalEntity>>() {
				}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers,
					List<HisHospitalEntity> t) {
				// Full replacement: 0 hospitals returned after 4 shown leaves an empty list and
				// triggers the empty view below.
				hosList.clear();
				hosList.addAll(t);
				hosListAdapter.notifyDataSetChanged();
				// Setting the empty view only on an empty result still covers later refreshes,
				// since the binding persists and the ListView follows the adapter count.
				if (hosList.isEmpty()) {
					realListView.setEmptyView(emptyView);
				}
				listView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers,
					int errorCode, String message, Throwable error) {
				// Shows the message only when errorCode is strictly between -10 and 10 and the
				// text is non-empty; all other failures are only logged.
				if (errorCode > -10 && errorCode < 10
						&& StrUtil.isNotEmpty(message)) {
					Toast.makeText(mActivity, message, Toast.LENGTH_LONG)
							.show();
				}
				LogUtil.e("FavoriteListActivity", message);
				// Always ends the refresh, so the list leaves the refreshing state after any
				// failure.
				listView.onRefreshComplete();
			}
		};
		netOperate.getHosList(callback);
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
				"com.neusoft.gopaycz.favorite.fragment.FavHospitalListFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(),
				"com.neusoft.gopaycz.favorite.fragment.FavHospitalListFragment");
	}

	/**
	 * Intentionally empty; the hospital list is loaded only by getHosList.
	 */
	@Override
	public <T> void setData(T params) {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Passes the visibility change to NBSFragmentSession, then to the framework.
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}
}

/*
 * Shows a paged, pull-to-refresh list of departments found by a search request, filtered by the
 * current city and by an optional keyword from the launching intent. onCreate finds the views,
 * builds the search filter, wires the adapter and listeners, then loads page 1. Pulling down
 * reloads page 1 and replaces the list; pulling up requests the page after currentPage and appends
 * it. deptList is shared by the activity and the adapter, so every change to it is followed by
 * notifyDataSetChanged. Tapping a row opens the doctor list for that department's id.
 */
package com.neusoft.gopaycz.department;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.doctor.DoctorListFilterActivity;
import com.neusoft.gopaycz.doctor.DoctorSearchListActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.department.BaseDepartmentListAdapter;
import com.neusoft.gopaycz.function.department.data.BaseDeptEntity;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.function.search.data.FilterDTO;
import com.neusoft.gopaycz.function.search.data.SResultDTO;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 科室列表Activity
 */

public class BaseDepartmentActivity extends SiActivity {

	/**
	 * 搜索关键字key
	 */
	public static final String INTENT_KEY_KEYWORDS = "keywords";

	public NBSTraceUnit _nbs_trace;

	/**
	 * 当前页
	 */
	private int currentPage = 1;

	/**
	 * 科室列表
	 */
	private List<BaseDeptEntity> deptList;
	/**
	 * 科室Adapter
	 */
	private BaseDepartmentListAdapter deptAdapter;
	/**
	 * 搜索关键字
	 */
	private String keywords;
	/**
	 * 过滤条件
	 */
	private FilterDTO filter;

	/**
	 * 科室列表
	 */
	private PullToRefreshListView listView;
	/**
	 * 数据为空显示的区域
	 */
	private RelativeLayout emptyView;
	/**
	 * 实际的list对象
	 */
	private ListView realListView;

	/***
	 * 页面创建时回调方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Opens a tracing span for this activity's creation; activityCreateEndIns at the end of
		// onCreate closes it.
		NBSTraceEngine.startTracing(this.getClass().getName());

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_base_list);
		// The order matters: initData needs the intent before it builds the filter, initEvent
		// needs the views and deptList from initView, and getDeptList needs both the filter and
		// the adapter.
		initView();
		initData();
		initEvent();
		getDeptList(false);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.deptListView);
		emptyView = (RelativeLayout) findViewById(R.id.emptyView);
		// BOTH turns on both callbacks of OnRefreshListener2: pull-down reloads from page 1, and
		// pull-up loads the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// 允许刷新时可滑动内容.
		listView.setScrollingWhileRefreshingEnabled(true);
		realListView = listView.getRefreshableView();
		// This one list instance is handed to the adapter in initEvent, and getDeptList later
		// clears and fills it in place.
		deptList = new ArrayList<BaseDeptEntity>();
	}

	@Override
	protected void initData() {
		// keywords stays null when there is no intent or no "keywords" extra, so the filter then
		// carries a null keyword.
		getIntentData();
		// 初始化查询过滤条件，此时为指定城市内的所有精确科室
		filter = new FilterDTO();
		filter.setSearchType(FilterDTO.SearchType.DEPT);
		filter.setKeyword(keywords);
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						onBackPressed();
						NBSActionInstrumentation.onClickEventExit();
					}
				}, getResources().getString(
						R.string.activity_dept_list_title_default));
	}

	@Override
	protected void initEvent() {
		emptyView.setVisibility(View.GONE);// 隐藏空页面
		// The adapter gets the same deptList that the network callbacks change.
		deptAdapter = new BaseDepartmentListAdapter(this, deptList);
		listView.setAdapter(deptAdapter);
		/**
		 * DESC: 刷新事件
		 */
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 更新时间
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Both pull directions stamp the loading header with the current date and time
				// before starting the request.
				listView.getLoadingLayoutProxy().setLastUpdatedLabel(
						getString(R.string.pulltorefresh_last_refresh) + label);
				// 下拉刷新
				getDeptList(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 更新时间
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				listView.getLoadingLayoutProxy().setLastUpdatedLabel(
						getString(R.string.pulltorefresh_last_refresh) + label);
				// 上拉加载下一页
				getDeptList(true);
			}
		});
		// 单击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				Intent intent = new Intent();
				intent.setClass(BaseDepartmentActivity.this,
						DoctorListFilterActivity.class);
				// The department id of the tapped row goes to the doctor list under the key
				// "deptid".
				intent.putExtra("deptid",
						((BaseDeptEntity) ((ListView) listView
								.getRefreshableView()).getAdapter().getItem(
								position)).getId());// 通过position获取所选组的实体类然后通过该类获取需要传入下一个界面的实体对象
				startActivity(intent);
				NBSActionInstrumentation.onItemClickExit();
			}
		});
	}

	/**
	 * 异步获取科室列表信息
	 */
	private void getDeptList(final boolean isAddToLast) {
		int pageNo;
		// Example: with currentPage 3, a pull-up requests page 4, while a pull-down or the first
		// load always requests page 1.
		if (isAddToLast) {
			pageNo = 1 + currentPage;
		} else {
			pageNo = 1;
		}
		FetchUnify restAdapter = new NRestAdapter<FetchUnify>(this,
				HttpHelper.loadBaseHttpUrl(this), FetchUnify.class).create();
		// If no REST proxy could be built, the refresh indicator is still stopped, so the pull
		// gesture does not stay spinning.
		if (restAdapter == null) {
			listView.onRefreshComplete();
			return;
		}
		// The city id is read again on every request, so a city change between pulls applies to
		// the next page.
		filter.setCity(CityUtils.getCityId(this));
		restAdapter.search(pageNo, filter, new NCallback<SResultDTO>(this,
				new TypeReference<SResultDTO>() {
				}) {

			@Override
			public void onSuccess(int statusCode, List<Header> headers,
					SResultDTO t) {
				// The old rows are only cleared when the response arrives, so they stay on screen
				// while the request runs, and a failed reload leaves them in place.
				if (!isAddToLast) {
					deptList.clear();
					currentPage = 0;
				}
				if (t != null) {
					PaginationEntity<BaseDeptEntity> dr = t.getDepts();
					if (dr != null) {
						// currentPage follows the page number echoed in the response, not the one
						// requested. It stays unchanged (0 after a replace) when the response carries
						// no department page.
						currentPage = dr.getPageNo();
						deptList.addAll(dr.getList());
					}
				}
				deptAdapter.notifyDataSetChanged();
				// Once the empty view is attached, the ListView shows or hides it by itself as the
				// adapter's count changes.
				if (deptList.isEmpty()) {
					realListView.setEmptyView(emptyView);
				}
				// The refresh indicator is stopped on both success and failure, so each pull ends
				// its spinner.
				listView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers,
					int errorCode, String errorMsg, Throwable error) {
				// A toast appears only for error codes from -9 to 9 that carry a non-empty
				// message; for example, code 3 with a message is shown, but code 500 is only
				// logged.
				if (errorCode > -10 && errorCode < 10
						&& StrUtil.isNotEmpty(errorMsg)) {
					Toast.makeText(BaseDepartmentActivity.this, errorMsg,
							Toast.LENGTH_LONG).show();
				}
				LogUtil.e(DoctorSearchListActivity.class, errorMsg);
				listView.onRefreshComplete();
			}
		});
	}

	/**
	 * 获取界面初始化入参数据
	 */
	private void getIntentData() {
		Intent i = getIntent();
		if (i == null) {
			return;
		}
		// If the extra is missing, getStringExtra returns null and keywords stays null.
		keywords = i.getStringExtra(INTENT_KEY_KEYWORDS);
	}

	/**
	 * 科室搜索接口，基于Retrofit框架
	 */
	public interface FetchUnify {

		/**
		 * 获取科室数据
		 * 
		 * @param page
		 */
		@POST("/search/v1.0/search/{pageno}.action")
		public void search(@Path("pageno") int page,
				@Body FilterDTO requestBody, NCallback<SResultDTO> callback);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestart() {
		// Each lifecycle override below puts its super call between begin and end calls to the
		// instrumentation, or reports start and stop to the state monitor.
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();;
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();;
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

}

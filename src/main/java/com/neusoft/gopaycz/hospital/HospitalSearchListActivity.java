/*
 * Searches hospitals of the current city by the keyword from the intent and shows them in a
 * pull-to-refresh list. onCreate sets up views, filter and listeners, then loads the first page.
 * Pulling down reloads page 1, and pulling up asks for the page after currentPage. The same list
 * instance backs the adapter and is cleared or extended in place by each successful answer.
 */
package com.neusoft.gopaycz.hospital;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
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
import com.neusoft.gopaycz.department.BaseDepartmentActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.hospitallist.HospitalListAdapter;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.function.search.data.FilterDTO;
import com.neusoft.gopaycz.function.search.data.SResultDTO;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 医院搜索结果列表（按关键字分页）
 */
public class HospitalSearchListActivity extends SiActivity {

	private PullToRefreshListView listView;
	private RelativeLayout emptyView;
	private List<HisHospitalEntity> hosList;
	private HospitalListAdapter hosAdapter;
	private FilterDTO filter;
	/**
	 * Holds the last page number received; the next page request is derived from it, and it is
	 * reset when page 1 reloads.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_search_list);
		initView();
		initData();
		initEvent();
		getHosList(false);
	}

	@Override
	protected void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.hospitalListView);
		emptyView = (RelativeLayout) findViewById(R.id.emptyView);
		// BOTH enables pull-down and pull-up, which the listener maps to a reload and to the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		hosList = new ArrayList<HisHospitalEntity>();
	}

	@Override
	protected void initData() {
		filter = new FilterDTO();
		filter.setSearchType(FilterDTO.SearchType.HOS);
		// The search type limits results to hospitals, and the keyword comes from the intent
		// extra.
		filter.setKeyword(getIntent().getStringExtra(BaseDepartmentActivity.INTENT_KEY_KEYWORDS));
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}, getString(R.string.activity_hospital_list_title_default));
	}

	@Override
	protected void initEvent() {
		emptyView.setVisibility(View.GONE);
		hosAdapter = new HospitalListAdapter(this, hosList, HospitalListAdapter.ClickType.Hospital, false);
		listView.setAdapter(hosAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getHosList(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getHosList(true);
			}
		});
	}

	private void getHosList(final boolean isAddToLast) {
		// For example, with page 2 loaded a pull-up asks for page 3, while a pull-down always asks
		// for page 1.
		int pageNo = isAddToLast ? currentPage + 1 : 1;
		BaseDepartmentActivity.FetchUnify restAdapter = new NRestAdapter<BaseDepartmentActivity.FetchUnify>(this,
				HttpHelper.loadBaseHttpUrl(this), BaseDepartmentActivity.FetchUnify.class).create();
		if (restAdapter == null) {
			// The refresh indicator is closed on every path, this early exit included, so the list
			// does not stay in its loading state.
			listView.onRefreshComplete();
			return;
		}
		// The city is read again on each request, so a city change shows on the next pull.
		filter.setCity(CityUtils.getCityId(this));
		restAdapter.search(pageNo, filter, new NCallback<SResultDTO>(this, new TypeReference<SResultDTO>() {
		}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, SResultDTO t) {
				if (!isAddToLast) {
					hosList.clear();
					// Resetting to 0 first means that if the answer carries no hospitals, the next
					// pull-up asks for page 1.
					currentPage = 0;
				}
				if (t != null && t.getHoss() != null) {
					PaginationEntity<HisHospitalEntity> page = t.getHoss();
					// The page number is taken from the server's answer rather than from the
					// number requested.
					currentPage = page.getPageNo();
					hosList.addAll(page.getList());
				}
				hosAdapter.notifyDataSetChanged();
				if (hosList.isEmpty()) {
					// Once attached, the empty view is shown by the list view on its own whenever
					// the adapter has no rows.
					listView.getRefreshableView().setEmptyView(emptyView);
				}
				listView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
				// Codes from -9 to 9 that come with a message are shown to the user; every failure
				// is logged.
				if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
					Toast.makeText(HospitalSearchListActivity.this, errorMsg, Toast.LENGTH_LONG).show();
				}
				LogUtil.e(HospitalSearchListActivity.class, errorMsg);
				listView.onRefreshComplete();
			}
		});
	}
}

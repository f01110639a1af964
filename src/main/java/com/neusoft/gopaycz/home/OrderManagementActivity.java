/*
 * Shows the user's orders in a tabbed pager, with one fragment per order kind, and loads each list
 * page by page over HTTP. Selecting a tab sets curTab and reloads page 1 of that kind with a
 * loading dialog, while onResume reloads page 1 of the current tab without one. Each load method
 * builds a REST client with a persistent cookie store and calls one FetchUnify endpoint. It then
 * hands the result, or null on failure, through setData to the fragment at the matching pager
 * position. Positions 0, 1 and 2 are fixed to the register, clinic-payment and scan fragments, so
 * the adapter's page order and these indices must agree.
 */
package com.neusoft.gopaycz.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.material.tabs.TabLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.appoint.data.HisRegisterEntity;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.order.data.OrderResponseData;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.home.adapter.HomeOrderPagerAdapter;
import com.neusoft.gopaycz.home.fragments.orderfragments.OrderClinicPaymentFragment;
import com.neusoft.gopaycz.home.fragments.orderfragments.OrderRegisterFragment;
import com.neusoft.gopaycz.home.fragments.orderfragments.OrderScanFragment;
import com.neusoft.gopaycz.orderscan.data.MedStoreOrderEntity;
import com.neusoft.gopaycz.paycost.clinic.data.HisBalanceInfoEntity;

import java.util.List;
import java.util.Objects;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public class OrderManagementActivity extends SiActivity {
	public interface FetchUnify {
		/***
		 * 获取不同订单不同类型列表数据
		 * @param orderType
		 * @param orderStatus
		 * @param pageNo
		 * @param callback
		 */
		@POST("/trade/orders/v1.3.2/list/{ordertype}/{orderstatus}/{pageno}.do")
		void getList(@Path("ordertype") String orderType, @Path("orderstatus") String orderStatus,
		             @Path("pageno") String pageNo, NCallback<PaginationEntity<OrderResponseData>> callback);
		
		/***
		 * 获取挂号订单
		 * @param pageNo
		 * @param callback
		 */
		@POST("/register/v1.0/getPageList/{pageno}.do")
		void loadDataOrderReg(@Path("pageno") String pageNo, NCallback<PaginationEntity<HisRegisterEntity>> callback);
		
		/***
		 * 获取缴费订单
		 * @param pageNo
		 * @param callback
		 */
		@POST("/balanceinfo/v1.0/getPageList/{pageno}.do")
		void loadDataOrderClinic(@Path("pageno") String pageNo, NCallback<PaginationEntity<HisBalanceInfoEntity>> callback);
		
		/***
		 * 获取扫码订单数据
		 * @param pageNo
		 * @param callback
		 */
		@POST("/scan/medicine/v1.0/getPageList/{pageno}.do")
		void loadDataOrderScan(@Path("pageno") String pageNo, NCallback<PaginationEntity<MedStoreOrderEntity>> callback);
	}
	
	/**
	 * Selects which fragment setData targets. Only register, clinic and scan have a case there, so
	 * passing store or fee matches no case and does nothing.
	 */
	public enum OrderType {
		register, // 挂号
		clinic, // 缴费
		store, // 买药，拿药
		fee, // 充值
		scan // 扫码
	}

	public NBSTraceUnit _nbs_trace;
	private DrugLoadingDialog loadingDialog;
	private ViewPager mViewPager;
	/**
	 * Read by onResume to decide which single list to refresh. It is only ever set to 0, 1 or 2 in
	 * onTabSelected.
	 */
	private int curTab = 0;// 当前选择tab索引
	private HomeOrderPagerAdapter homeOrderPagerAdapter;
	private TabLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home_order);
		// The order matters: initData uses the views found by initView, and initEvent instantiates
		// fragments from the adapter that initData installs.
		initView();
		initData();
		initEvent();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.container);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
	}

	@Override
	protected void initData() {
		// 设置ActionBar
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				OrderManagementActivity.this.onBackPressed();
				NBSActionInstrumentation.onClickEventExit();
			}
		}, getResources().getString(R.string.activity_orderlist_title));

		// 设置FragmentPagerAdapter
		homeOrderPagerAdapter = new HomeOrderPagerAdapter(getSupportFragmentManager(), this);

		// 为ViewPager设置适配器，区域左，中，右三个区域部分显示内容
		mViewPager.setAdapter(homeOrderPagerAdapter);// 必须在下面获取tab前先设置

		// Keeps every page other than the visible one alive, so instantiateItem returns the
		// existing fragment instead of a new one. With the three pages that the casts in initEvent
		// assume, the limit is 2, so no page is torn down when switching tabs.
		mViewPager.setOffscreenPageLimit(homeOrderPagerAdapter.getCount() - 1);

		// 关联ViewPager
		tabLayout.setupWithViewPager(mViewPager);

		// 设置tab视图
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			// Inflated with tabLayout as parent so layout params resolve, but not attached,
			// because setCustomView attaches it to the tab.
			RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_tab_layout, tabLayout, false);
			TextView tabTitle = (TextView) relativeLayout.findViewById(R.id.tab_title);
			tabTitle.setText(tab.getText());
			// Hiding the first tab's divider leaves dividers only between neighbouring tabs.
			if (i == 0) {
				relativeLayout.findViewById(R.id.tab_divider).setVisibility(View.GONE);
			}
			tab.setCustomView(relativeLayout);
		}
	}

	@Override
	protected void initEvent() {
		// Adding the listener does not fire it for the tab that is already selected, so the first
		// load for tab 0 comes from onResume, not from here.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				switch (tab.getPosition()) {
					case 0:
						curTab = 0;
						loadOrderRegList(false, 1);
						break;
					case 1:
						curTab = 1;
						loadOrderClinicList(false, 1);
						break;
					case 2:
						curTab = 2;
						loadOrderScanList(false, 1);
						break;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		if (mViewPager != null) {
			PagerAdapter pagerAdapter = mViewPager.getAdapter();
			Objects.requireNonNull(pagerAdapter);
			// On a FragmentPagerAdapter, instantiateItem returns the fragment already added for
			// that position or creates it. The casts therefore depend on the adapter placing these
			// fragment classes at positions 0, 1 and 2.
			OrderRegisterFragment orderRegisterFragment = (OrderRegisterFragment) pagerAdapter.instantiateItem(mViewPager, 0);
			OrderClinicPaymentFragment orderClinicPaymentFragment = (OrderClinicPaymentFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 1);
			OrderScanFragment orderScanFragment = (OrderScanFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 2);

			// Passes each fragment its own current hint, so any logic a fragment runs in
			// setUserVisibleHint is triggered once without changing its visibility.
			orderRegisterFragment.setUserVisibleHint(orderRegisterFragment.getUserVisibleHint());
			orderClinicPaymentFragment.setUserVisibleHint(orderClinicPaymentFragment.getUserVisibleHint());
			orderScanFragment.setUserVisibleHint(orderScanFragment.getUserVisibleHint());
		}
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		// Runs on the first start as well as on every return to this screen. It refreshes page 1
		// of the visible tab with isShow false, so no loading dialog appears.
		switch (curTab) {
			case 0:
				loadOrderRegList(false, 1, false);
				break;
			case 1:
				loadOrderClinicList(false, 1, false);
				break;
			case 2:
				loadOrderScanList(false, 1, false);
				break;
		}

		NBSAppInstrumentation.activityResumeEndIns();
	}

	/**
	 * Routes a loaded page, or null for a failed or impossible load, to the fragment for
	 * orderType. The fragment is looked up through instantiateItem on each call instead of being
	 * cached in a field.
	 */
	public <T> void setData(T entity, boolean isAddToLast, OrderType orderType) {
		try {
			switch (orderType) {
				case register:
					PagerAdapter pagerAdapter = mViewPager.getAdapter();
					Objects.requireNonNull(pagerAdapter);
					((OrderRegisterFragment) pagerAdapter.instantiateItem(mViewPager, 0)).setData(entity, isAddToLast);
					break;
				case clinic:
					pagerAdapter = mViewPager.getAdapter();
					Objects.requireNonNull(pagerAdapter);
					((OrderClinicPaymentFragment) pagerAdapter.instantiateItem(mViewPager, 1)).setData(entity, isAddToLast);
					break;
				case scan:
					pagerAdapter = mViewPager.getAdapter();
					Objects.requireNonNull(pagerAdapter);
					((OrderScanFragment) pagerAdapter.instantiateItem(mViewPager, 2)).setData(entity, isAddToLast);
					break;
			}
		} catch (Exception ignored) {
		}
	}

	public void loadOrderRegList(boolean isAddToLast, int curNum) {
		loadOrderRegList(isAddToLast, curNum, true);
	}

	/**
	 * The page number ignores curNum unless appending: with isAddToLast false it is always 1, and
	 * with isAddToLast true and curNum 3 it requests page 4. A new cookie store and client are
	 * built on every call.
	 */
	public void loadOrderRegList(boolean isAddToLast, int curNum, boolean isShow) {
		int curPage = 1;
		if (isAddToLast) {
			curPage = curNum + 1;
		}
		// 创建Cookie
		PersistentCookieStore cookieStore = new PersistentCookieStore(OrderManagementActivity.this);
		// 获取服务处理
		FetchUnify fetchUnify = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(OrderManagementActivity.this), OrderManagementActivity.FetchUnify.class).setCookie(cookieStore).create();
		// When no client can be created, the fragment still receives null so it can end its
		// loading state, and no dialog is ever shown.
		if (fetchUnify == null) {
			setData(null, isAddToLast, OrderType.register);
			return;
		}

		// Shows the dialog only if it is not already visible, so overlapping loads do not stack
		// dialogs.
		if (isShow && loadingDialog != null && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}

		fetchUnify.loadDataOrderReg(String.valueOf(curPage), new NCallback<PaginationEntity<HisRegisterEntity>>(OrderManagementActivity.this, new TypeReference<PaginationEntity<HisRegisterEntity>>() {
		}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<HisRegisterEntity> entity) {
				// A null body on success leaves the fragment's list untouched, but the dialog is
				// still hidden below.
				if (entity != null) {
					setData(entity, isAddToLast, OrderType.register);
				}

				if (isShow && loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String failMessage, Throwable error) {
				LogUtil.e(OrderManagementActivity.class.getSimpleName(), failMessage);
				// Null goes to the fragment with the same isAddToLast flag, so it can tell a
				// failed next-page load from a failed refresh.
				setData(null, isAddToLast, OrderType.register);

				// The isShow check means a silent load from onResume never hides a dialog that a
				// tab-triggered load opened.
				if (isShow && loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
			}
		});
	}

	public void loadOrderClinicList(boolean isAddToLast, int curNum) {
		loadOrderClinicList(isAddToLast, curNum, true);
	}

	/**
	 * Same flow as loadOrderRegList, but it calls the balance-info endpoint and feeds the fragment
	 * at pager position 1.
	 */
	public void loadOrderClinicList(boolean isAddToLast, int curNum, boolean isShow) {
		int curPage = 1;
		if (isAddToLast) {
			curPage = curNum + 1;
		}
		// 创建Cookie
		PersistentCookieStore cookieStore = new PersistentCookieStore(OrderManagementActivity.this);
		// 获取服务处理
		FetchUnify fetchUnify = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(OrderManagementActivity.this), OrderManagementActivity.FetchUnify.class).setCookie(cookieStore).create();
		if (fetchUnify == null) {
			setData(null, isAddToLast, OrderType.clinic);
			return;
		}

		if (isShow && loadingDialog != null && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}

		fetchUnify.loadDataOrderClinic(String.valueOf(curPage), new NCallback<PaginationEntity<HisBalanceInfoEntity>>(OrderManagementActivity.this, new TypeReference<PaginationEntity<HisBalanceInfoEntity>>() {
		}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<HisBalanceInfoEntity> entity) {
				if (entity != null) {
					setData(entity, isAddToLast, OrderType.clinic);
				}

				if (isShow && loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String failMessage, Throwable error) {
				LogUtil.e(OrderManagementActivity.class.getSimpleName(), failMessage);
				setData(null, isAddToLast, OrderType.clinic);

				if (isShow && loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
			}
		});
	}

	public void loadOrderStoreList(boolean isAddToLast, int curNum, String orderType, String orderStatus) {
		loadOrderStoreList(isAddToLast, curNum, orderType, orderStatus, true);
	}

	public void loadOrderStoreList(boolean isAddToLast, int curNum, String orderType, String orderStatus, boolean isShow) {
	}

	public void loadOrderFeeList() {
		loadOrderFeeList(true);
	}

	public void loadOrderFeeList(boolean isShow) {
	}

	public void loadOrderScanList(boolean isAddToLast, int curNum) {
		loadOrderScanList(isAddToLast, curNum, true);
	}

	/**
	 * Same flow as loadOrderRegList, but it calls the scan-medicine endpoint and feeds the
	 * fragment at pager position 2.
	 */
	public void loadOrderScanList(boolean isAddToLast, int curNum, boolean isShow) {
		int curPage = 1;
		if (isAddToLast) {
			curPage = curNum + 1;
		}
		// 创建Cookie
		PersistentCookieStore cookieStore = new PersistentCookieStore(OrderManagementActivity.this);
		// 获取服务处理
		FetchUnify fetchUnify = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(OrderManagementActivity.this), OrderManagementActivity.FetchUnify.class).setCookie(cookieStore).create();
		if (fetchUnify == null) {
			setData(null, isAddToLast, OrderType.scan);
			return;
		}

		if (isShow && loadingDialog != null && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}

		fetchUnify.loadDataOrderScan(String.valueOf(curPage), new NCallback<PaginationEntity<MedStoreOrderEntity>>(OrderManagementActivity.this, new TypeReference<PaginationEntity<MedStoreOrderEntity>>() {
		}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<MedStoreOrderEntity> entity) {
				if (entity != null) {
					setData(entity, isAddToLast, OrderType.scan);
				}

				if (isShow && loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String failMessage, Throwable error) {
				LogUtil.e(OrderManagementActivity.class.getSimpleName(), failMessage);
				setData(null, isAddToLast, OrderType.scan);

				if (isShow && loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Views and fields are cleared after super.onDestroy(). A response arriving later finds
		// loadingDialog null and skips the dialog step in its callback.
		if (mViewPager != null) {
			mViewPager.removeAllViews();
			mViewPager = null;
		}
		if (tabLayout != null) {
			tabLayout.removeAllTabs();
			tabLayout = null;
		}
		if (loadingDialog != null) {
			// Hides a visible dialog before the reference is dropped, since nothing else would
			// dismiss it afterwards.
			if (loadingDialog.isShow()) {
				loadingDialog.hideLoading();
			}
			loadingDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestart() {
		// The tracing calls bracket super.onRestart() so the measured span covers the framework's
		// restart work.
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onStart() {
		// Reports the start to the tracing monitor before super.onStart(), then marks the end of
		// the start phase.
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() {
		// Reports the stop to the tracing monitor before delegating to the framework.
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

}

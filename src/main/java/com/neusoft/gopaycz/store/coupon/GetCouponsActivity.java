/*
 * Lists the coupons a store offers and lets the user claim one by tapping it. onCreate builds the
 * views, reads the "storeid" extra, wires up the pull-to-refresh list and then fetches. The same
 * fetch runs again on each pull-down and after a failed claim. The fetched entities live in
 * couponsList, which the adapter was also given, so each refresh clears and refills that list in
 * place and then calls notifyDataSetChanged. A claim posts the coupon id, and on a true reply it
 * changes the matching entry's status from 1 to 2 locally instead of refetching.
 */
package com.neusoft.gopaycz.store.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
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
import com.neusoft.gopaycz.function.coupon.CouponGetListAdapter;
import com.neusoft.gopaycz.function.coupon.data.CouponEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 领取优惠券Activity
 */
public class GetCouponsActivity extends SiActivity {
	/**
	 * Store id taken from the "storeid" extra and used as the path value for every coupon fetch.
	 */
	private String storeId;
	/** 领取优惠券列表 */
	private PullToRefreshListView couponsListView;
	private TextView textViewCouponslistEmpty;
	private ListView realListView;
	private CouponGetListAdapter mCouponsAdapter;
	/**
	 * Backing list handed to the adapter in initEvent. It is only cleared, refilled or set by
	 * index and never reassigned, so the adapter keeps pointing at the same data.
	 */
	private List<CouponEntity> couponsList;
	/**
	 * Busy dialog, shown only while a claim request is in flight.
	 */
	private DrugLoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_getcoupons);
		// The views must exist before initData and initEvent touch them. The fetch runs last
		// because it needs both storeId and the adapter.
		initView();
		initData();
		initEvent();
		fetchCouponsByStoreId();
	}

	@Override
	protected void initView() {
		couponsListView = (PullToRefreshListView) findViewById(R.id.couponsListView);
		// Pull-down only, which is why onPullUpToRefresh is left empty.
		couponsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Lets the user keep scrolling the list while a reload is running.
		couponsListView.setScrollingWhileRefreshingEnabled(true);
		realListView = couponsListView.getRefreshableView();
		textViewCouponslistEmpty = (TextView)findViewById(R.id.textViewCouponslistEmpty);
		loadingDialog = DrugLoadingDialog.createProgrssDialog(GetCouponsActivity.this);
	}

	@Override
	protected void initData() {
		getIntentData();
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The back button reports RESULT_CANCELED to the caller.
				setResult(Activity.RESULT_CANCELED);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		}, getResources().getString(R.string.activity_coupon_getcoupons_title));
		couponsList = new ArrayList<CouponEntity>();
	}
	
	@Override
	protected void initEvent() {
		// Kept hidden until a fetch comes back with an empty list.
		textViewCouponslistEmpty.setVisibility(View.GONE);
		mCouponsAdapter = new CouponGetListAdapter(GetCouponsActivity.this, couponsList);
		couponsListView.setAdapter(mCouponsAdapter);
		couponsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Stamps the header with the current abbreviated date and time before reloading.
				couponsListView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
				fetchCouponsByStoreId();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		// Image loading pauses while the list is scrolled or flung.
		realListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));    
		couponsListView.setOnItemClickListener(itemClickLisener);
	}
	
	 AdapterView.OnItemClickListener itemClickLisener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
				int paramInt, long paramLong) {
			NBSActionInstrumentation.onItemClickEnter(paramView, paramInt, this);
			// 列表带下拉头，位置需减一
			CouponEntity coupon = (CouponEntity)mCouponsAdapter.getItem(paramInt - 1);
			// Status 1 is the only value that triggers a claim. A successful claim sets the entry
			// to 2, so a second tap on it does nothing.
			if(1 == coupon.getStatus() ){//状态为可领取时请求服务端领取，已领取则不执行操作
				getCoupon(coupon.getId());
			}
			NBSActionInstrumentation.onItemClickExit();
		}    	 
     };
	/**
	 * 获取传递的数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if(null == intent){
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		storeId = intent.getStringExtra("storeid");
		if(StrUtil.isEmpty(storeId)){
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}



	/**
	 * 获取优惠券
	 */
	private void fetchCouponsByStoreId() {

		// A new adapter carrying the persisted cookie store is built on every call, so each
		// request sends the saved cookies.
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		// 设定请求的地址
		CouponNetOperate couponOperate = new NRestAdapter<CouponNetOperate>(this, HttpHelper.loadStoreHttpUrl(this), CouponNetOperate.class)
				.setCookie(cookieStore).create();
		
		// If no service can be created, the refresh indicator is stopped and no request is sent.
		if (couponOperate == null) {
			couponsListView.onRefreshComplete();
			return;
		}
		couponOperate.getMerchantCoupon(storeId, new NCallback<List<CouponEntity>>(this, new TypeReference<List<CouponEntity>>() {}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, List<CouponEntity> ret) {
				// A null body leaves the previous list in place. A non-null body replaces it
				// entirely.
				if (null != ret) {
					couponsList.clear();
					couponsList.addAll(ret);
				}
				mCouponsAdapter.notifyDataSetChanged();
				if(couponsList.isEmpty()){
					// The empty-state text is attached only once the list ends up empty.
					realListView.setEmptyView(textViewCouponslistEmpty);
				}
				couponsListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String error, Throwable throwable) {
				// Only codes from -9 to 9 that come with a message are shown to the user. For
				// example, errorCode 3 with text gives a toast, while 500 is only logged.
				if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(error)) {
					// 提示出错信息
					Toast.makeText(GetCouponsActivity.this, error, Toast.LENGTH_LONG).show();
				}
				LogUtil.e(GetCouponsActivity.class, error);
				couponsListView.onRefreshComplete();
				return;
			}
		});
	}

	/**
	 * 领取优惠券
	 */
	private void getCoupon(final Long couponId) {

		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		// 设定请求的地址
		CouponNetOperate couponOperate = new NRestAdapter<CouponNetOperate>(this, HttpHelper.loadStoreHttpUrl(this), CouponNetOperate.class)
				.setCookie(cookieStore).create();
		
		if (couponOperate == null) {
			couponsListView.onRefreshComplete();
			return;
		}
		// The dialog is shown only if it is not already visible, so a second claim does not show
		// it twice.
		if (null != loadingDialog && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}
		couponOperate.bindCoupon(couponId, new NCallback<Boolean>(this, new TypeReference<Boolean>() {}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, Boolean ret) {
				// Finds the claimed coupon by id and marks it status 2. Index i is used both on
				// the adapter and on couponsList, since the adapter was built from this list.
				if (null != ret && ret) {
					//设置状态为已领取即可
					int size = couponsList.size();
					CouponEntity couponEntity;
					for(int i=0;i<size;i++){
						couponEntity = (CouponEntity) mCouponsAdapter.getItem(i);
						if(couponId.equals(couponEntity.getId())){
							couponEntity.setStatus(2);
							couponsList.set(i, couponEntity);
							break;
						}
					}
				}
				// Redrawing the list, stopping the refresh indicator and hiding the dialog all
				// happen whether or not ret is true.
				mCouponsAdapter.notifyDataSetChanged();
				couponsListView.onRefreshComplete();
				if (null != loadingDialog && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
				// The success toast, like the status change, appears only when ret is true.
				if (null != ret && ret) {
					Toast.makeText(GetCouponsActivity.this, R.string.activity_coupon_getcoupons_success, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String error, Throwable throwable) {
				if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(error)) {
					// 提示出错信息
					Toast.makeText(GetCouponsActivity.this, error, Toast.LENGTH_LONG).show();
				}
				couponsListView.onRefreshComplete();
				if (null != loadingDialog && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
				LogUtil.e(GetCouponsActivity.class, error);
				// After a failed claim the whole list is reloaded from the server so that the
				// statuses match it again.
				fetchCouponsByStoreId();
				return;
			}
		});
	}
}

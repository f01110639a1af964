/*
 * Shows a pull-to-refresh list of favorite products that the server returns page by page. Like its
 * siblings, it inflates its layout once, builds the productList/adapter pair, and reloads in
 * onResume. Its listener handles both pull directions: both update the last-refreshed label, then
 * call getProductList with false for page 1 or true for currentPage + 1. The request goes to the
 * store server address, and the success callback replaces the rows with the returned page's items.
 */
package com.neusoft.gopaycz.favorite.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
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
import com.neusoft.gopaycz.function.druglist.data.VProductListFilterEntity;
import com.neusoft.gopaycz.function.favorite.FavorProductAdapter;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 收藏的商品列表展示
 */
public class FavProductListFragment extends SiFragment {

	public NBSTraceUnit _nbs_trace;

	private Activity mActivity;
	/**
	 * Cached root; with it, initView, initData and initEvent run only on the first onCreateView.
	 */
	private View mView;
	private PullToRefreshListView listView;
	/**
	 * Inner ListView of the wrapper; the empty view is bound to it after an empty result.
	 */
	private ListView realListView;
	private RelativeLayout emptyView;
	private View.OnLongClickListener deleteLongClickListener;

	// 适配器
	private FavorProductAdapter productListAdapter;
	// 数据集合
	private List<VProductListFilterEntity> productList;
	// 当前显示页面
	private int currentPage = 1;

	/**
	 * Factory without arguments; no Bundle state is read later.
	 */
	public static FavProductListFragment create() {
		return new FavProductListFragment();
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
				"com.neusoft.gopaycz.favorite.fragment.FavProductListFragment", container);
		// Context for the adapter, the client, the toasts and the date label; reassigned on each
		// view creation.
		mActivity = getActivity();
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_favorite_product,
					container, false);
			// initEvent needs the views from initView and the list from initData, so this order is
			// required.
			initView();
			initData();
			initEvent();
		}
		// Detaches the reused view from any earlier parent; returning it still attached would make
		// adding it again fail.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
				"com.neusoft.gopaycz.favorite.fragment.FavProductListFragment");
		return mView;
	}

	@Override
	protected void initView() {
		listView = (PullToRefreshListView) mView.findViewById(R.id.listView);
		realListView = listView.getRefreshableView();
		// 设置PullToRefresh只支持拉动下拉（Mode.PULL_FROM_START）
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Lets the rows scroll during a refresh.
		listView.setScrollingWhileRefreshingEnabled(true);
		emptyView = (RelativeLayout) mView.findViewById(R.id.emptyView);
	}

	@Override
	protected void initData() {
		productList = new ArrayList<VProductListFilterEntity>();
	}

	@Override
	protected void initEvent() {
		// Hidden until an empty result binds it to realListView, after which the ListView shows it
		// while no rows exist.
		emptyView.setVisibility(View.GONE);
		productListAdapter = new FavorProductAdapter(mActivity, productList);
		
		listView.setAdapter(productListAdapter);
		// 设置上拉和下拉的事件监听器
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Formats the current moment with date and time in abbreviated form; the header
				// text is this label appended to the last-refresh string resource.
				String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), 
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | 
						DateUtils.FORMAT_ABBREV_ALL);
				// 更新最后更新日期和时间
				listView.getLoadingLayoutProxy().setLastUpdatedLabel(
						getString(R.string.pulltorefresh_last_refresh) + label);
				// 重新获取商品列表
				getProductList(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Builds the same label as pull-down, so either gesture updates the last-refreshed
				// time.
				String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), 
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | 
						DateUtils.FORMAT_ABBREV_ALL);
				// 更新最后更新日期和时间
				listView.getLoadingLayoutProxy().setLastUpdatedLabel(
						getString(R.string.pulltorefresh_last_refresh) + label);
				// 获取商品列表
				getProductList(true);
			}
		});
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
				"com.neusoft.gopaycz.favorite.fragment.FavProductListFragment");
		super.onResume();
		// 获取商品列表
		getProductList(false);
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
				"com.neusoft.gopaycz.favorite.fragment.FavProductListFragment");
	}

	/**
	 * 获取商品列表
	 * 
	 * @param pull
	 *            是否为上拉
	 */
	private void getProductList(boolean pull) {
		// With currentPage at 1, a pull-up requests page 2, while pull-down or resume requests
		// page 1.
		int page = pull ? currentPage + 1 : 1;
		// Products come from the store server address, unlike the base address used for the client
		// in the other lists.
		String baseUrl = HttpHelper.loadStoreHttpUrl(mActivity);
		PersistentCookieStore cookieStore = new PersistentCookieStore(
				mActivity);
		FavoriteNetOperate netOperate = new NRestAdapter<FavoriteNetOperate>(
				mActivity, baseUrl, FavoriteNetOperate.class).setCookie(
				cookieStore).create();
		// Without a client nothing is requested, but the refresh indicator is still ended.
		if (netOperate == null) {
			listView.onRefreshComplete();
			return;
		}
		NCallback<PaginationEntity<VProductListFilterEntity>> callback = new NCallback<PaginationEntity<VProductListFilterEntity>>(
				mActivity,
				new TypeReference<PaginationEntity<VProductListFilterEntity>>() {
				}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers,
					PaginationEntity<VProductListFilterEntity> t) {
				// Replaces the rows with the returned page's items whichever page was requested;
				// 10 items on page 2 leave exactly those 10 rows.
				productList.clear();
				// Only the item list is read from the PaginationEntity; its other fields are not
				// used here.
				productList.addAll(t.getList());
				productListAdapter.notifyDataSetChanged();
				if (productList.isEmpty()) {
					realListView.setEmptyView(emptyView);
				}
				listView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers,
					int errorCode, String message, Throwable error) {
				// Toasts only for error codes -9 through 9 with a non-empty message; anything else
				// is only logged.
				if (errorCode > -10 && errorCode < 10
						&& StrUtil.isNotEmpty(message)) {
					Toast.makeText(mActivity, message, Toast.LENGTH_LONG)
							.show();
				}
				LogUtil.e("FavoriteActivity", message);
				listView.onRefreshComplete();
			}
		};
		// The page number is sent as a decimal string, for example "2".
		netOperate.getProductList(Integer.toString(page), callback);
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
				"com.neusoft.gopaycz.favorite.fragment.FavProductListFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(),
				"com.neusoft.gopaycz.favorite.fragment.FavProductListFragment");
	}

	/**
	 * Empty on purpose; products are loaded only by getProductList.
	 */
	@Override
	public <T> void setData(T params) {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Reports visibility to NBSFragmentSession before calling the framework.
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}
}

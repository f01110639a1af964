/*
 * Shows the user's favorited stores in a pull-to-refresh list. onCreateView inflates the layout
 * once and wires it up in the order initView, initData, initEvent, because initEvent needs both
 * the views and the list that the first two create. Each resume and each pull gesture calls
 * getStoreList. getStoreList builds a cookie-carrying REST client and requests one page of stores.
 * On success it replaces the contents of storeList in place, so the adapter bound to that same
 * list sees the change.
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
import com.neusoft.gopaycz.function.favorite.FavorStoreAdapter;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.function.storelist.data.StoreEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 收藏-店铺列表
 */

public class FavStoreListFragment extends SiFragment {

    /**
     * Empty override: data passed in through setData is ignored, and the list is filled only by
     * getStoreList.
     */
    @Override
    public <T> void setData(T t) {

    }

    public static FavStoreListFragment create(){
        return new FavStoreListFragment();
    }

    /**
     * Root view kept across onCreateView calls, so the fragment inflates and initialises only
     * once.
     */
    private View mView;
    private Activity mActivity;

    private PullToRefreshListView listView;
    private ListView realListView;
    private RelativeLayout emptyView;

    private FavorStoreAdapter storeListAdapter;

    /**
     * Backing list shared with storeListAdapter; it must be changed in place, not reassigned, or
     * the adapter would keep showing the old list.
     */
    private List<StoreEntity> storeList;

    /**
     * Base for next-page requests: getStoreList(true) asks for currentPage + 1, e.g. 1 + 1 gives
     * page 2.
     */
    private int currentPage = 1;

    public FavStoreListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.neusoft.gopaycz.favorite.fragment.FavStoreListFragment", container);
        mActivity = this.getActivity();
        // Initialise only on the first call; later calls reuse the cached view together with its
        // adapter and listeners.
        if (null == this.mView) {
            this.mView = inflater.inflate(R.layout.fragment_favorite_store, container,
                    false);
            // 初始化组建
            this.initView();
            initData();
            initEvent();
        }
        // A reused view may still be attached to the previous container, and a View that has a
        // parent cannot be added again, so it is detached before it is returned.
        ViewGroup parent = (ViewGroup) this.mView.getParent();
        if (parent != null) {
            parent.removeView(this.mView);
        }
        View view = this.mView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.neusoft.gopaycz.favorite.fragment.FavStoreListFragment");
        return view;
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) mView.findViewById(R.id.listView);
        realListView = listView.getRefreshableView();
        // Pulling is allowed only from the start of the list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setScrollingWhileRefreshingEnabled(true);

        emptyView = (RelativeLayout) mView.findViewById(R.id.emptyView);
    }

    @Override
    protected void initData() {
        storeList = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        // Hidden at first; it becomes the list's empty view only after a load returns no stores.
        emptyView.setVisibility(View.GONE);
        storeListAdapter = new FavorStoreAdapter(mActivity,storeList);
        listView.setAdapter(storeListAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the current date and time in abbreviated form, prefixed by the
                // last-refresh string.
                String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 更新显示的label
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
                // 刷新
                getStoreList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 更新显示的label
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
                // 加载
                getStoreList(true);
            }
        });
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.neusoft.gopaycz.favorite.fragment.FavStoreListFragment");
        super.onResume();
        // Refetches from page 1 every time the fragment resumes, so the list is reloaded whenever
        // it comes back into view.
        getStoreList(false);
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.neusoft.gopaycz.favorite.fragment.FavStoreListFragment");
    }

    /**
     * 获取收藏店铺列表
     */
    private void getStoreList(boolean next) {
        // Example: next false gives page 1; next true with currentPage 1 gives page 2.
        int page = next ? this.currentPage + 1 : 1;
        PersistentCookieStore store = new PersistentCookieStore(mActivity);
        // A new client is built on each call with the persisted cookies attached, so the request
        // carries the stored session.
        FavoriteNetOperate operate = new NRestAdapter<>(mActivity, HttpHelper.loadStoreHttpUrl(mActivity), FavoriteNetOperate.class)
                .setCookie(store)
                .create();
        // Without a client no callback will arrive, so the refresh indicator is stopped here or it
        // would keep spinning.
        if (operate == null) {
            listView.onRefreshComplete();
            return;
        }
        operate.getShopList(Integer.toString(page), new NCallback<PaginationEntity<StoreEntity>>(mActivity, new TypeReference<PaginationEntity<StoreEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<StoreEntity> entity) {
                // Contents are replaced, not appended: after any success the list holds exactly
                // the returned page.
                storeList.clear();
                storeList.addAll(entity.getList());
                storeListAdapter.notifyDataSetChanged();
                // Once registered, the empty view is shown by the ListView whenever the adapter is
                // empty, and it stays registered for later loads.
                if (storeList.isEmpty()) {
                    realListView.setEmptyView(emptyView);
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable throwable) {
                // A toast appears only for error codes -9 through 9 with a non-empty message; e.g.
                // code 3 shows a toast, while code 10 or an empty message is only logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
                    Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("FavoriteActivity", message);
                // Both callbacks end the refresh, so the pull indicator is reset after every
                // response.
                listView.onRefreshComplete();
            }
        });
    }
    public NBSTraceUnit _nbs_trace;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These lifecycle overrides wrap the superclass calls with instrumentation hooks and add
        // no other behaviour.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.neusoft.gopaycz.favorite.fragment.FavStoreListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.neusoft.gopaycz.favorite.fragment.FavStoreListFragment");
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}

/*
 * Shows a paged, pull-to-refresh list of registration orders, and switches an empty-state panel
 * between a login prompt and a no-data label depending on whether a user is logged in. The
 * fragment never fetches data itself: refresh and load-more gestures call the host
 * OrderManagementActivity's loadOrderRegList, and results come back in through the public
 * setData(data, isLoadMore). mlist is the list the adapter was built with, so every change to it
 * is followed by notifyDataSetChanged. setUserVisibleHint and setLogout redraw the same panel when
 * the tab changes or the user logs out. Lifecycle methods also report to a performance-tracing
 * session.
 */
package com.neusoft.gopaycz.home.fragments.orderfragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.appoint.data.HisRegisterEntity;
import com.neusoft.gopaycz.core.ui.activity.v4.SiFragment;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.home.OrderManagementActivity;
import com.neusoft.gopaycz.home.adapter.HomeOrderRegisterListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂号订单界面
 */
public class OrderRegisterFragment extends SiFragment {
    /**
     * Cached root view, inflated once on the first onCreateView and reused afterwards; setLogout
     * does nothing while it is still null.
     */
    private View mView;
    /**
     * Set from getActivity in initView and used as the Context for the layout manager and the
     * adapter.
     */
    private Context mActivity;
    private SwipeToLoadLayout swipeLoadView;
    private RecyclerView recyclerView;
    /**
     * 无数据时处理
     */
    private RelativeLayout emptyView;
    /**
     * Labels inside emptyView: the logged-in branches show emptyLabel and the logged-out branches
     * show emptyLoginLabel, never both, and every branch here hides emptyNetLabel.
     */
    private TextView emptyLoginLabel, emptyLabel,emptyNetLabel;
    private Button emptyLoginButton;

    private LinearLayoutManager linearLayoutManager;
    private HomeOrderRegisterListAdapter orderRegisterListAdapter;
    /**
     * The adapter is built with this same instance and only notified afterwards, so the code
     * clears and adds to it in place. It is null before initView and after onDestroy, and
     * setUserVisibleHint and setLogout treat null as "views not ready".
     */
    private List<HisRegisterEntity> mlist;

    //是否已请求网络
    private boolean isRequested = false;
    /**
     * 当前页码
     */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Opens the trace for view creation; the single return path closes it with
        // fragmentOnCreateViewEnd after the cached view is detached.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.neusoft.gopaycz.home.fragments.orderfragments.OrderRegisterFragment", container);
        // Views are looked up and listeners attached only on the first call; later calls reuse
        // mView, so the list contents survive view recreation.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home_order_reg, container, false);
            initView();
            initData();
            initEvent();
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        View view = mView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.neusoft.gopaycz.home.fragments.orderfragments.OrderRegisterFragment");
        return view;
    }

    @Override
    protected void initView() {
        swipeLoadView = mView.findViewById(R.id.swipeLoadView);
        recyclerView = mView.findViewById(R.id.swipe_target);
        emptyView = mView.findViewById(R.id.emptyView);
        emptyLoginLabel = mView.findViewById(R.id.emptyLoginLabel);
        emptyLabel = mView.findViewById(R.id.emptyLabel);
        emptyNetLabel = mView.findViewById(R.id.emptyNetLabel);
        emptyLoginButton = mView.findViewById(R.id.emptyLoginButton);

        // getActivity is non-null while onCreateView runs, which is the only place initView is
        // called from here.
        mActivity = getActivity();
        linearLayoutManager = new LinearLayoutManager(mActivity);
        mlist = new ArrayList<>();
        orderRegisterListAdapter = new HomeOrderRegisterListAdapter(mActivity, mlist);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(orderRegisterListAdapter);
        // The RecyclerView's size may change as items are added or cleared.
        recyclerView.setHasFixedSize(false);
        swipeLoadView.setLoadMoreEnabled(true);   //设置加载使能
        swipeLoadView.setRefreshEnabled(true);   //设置刷新使能
    }

    /**
     * Left empty on purpose: list data arrives only through setData.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        //下拉刷新
        swipeLoadView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((OrderManagementActivity) getActivity()).loadOrderRegList(false, 1);
            }
        });
        //上拉更多
        swipeLoadView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ((OrderManagementActivity) getActivity()).loadOrderRegList(true, currentPage);
            }
        });

        emptyLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Instrumentation enter and exit calls wrap the click so the tracing session can
                // time it.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                LoginModel.Instance(getActivity()).startLoginActivity();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 获取数据后由外部方法调用该方法，完成数据的更新
     * @param data       列表数据
     * @param isLoadMore 是否是上拉
     * @param <T>
     */
    public <T> void setData(T data, boolean isLoadMore) {
        isRequested = false;
        if (LoginModel.hasLogin()) {
            if (emptyLoginButton != null)
                emptyLoginButton.setVisibility(View.GONE);
            if (emptyLoginLabel != null)
                emptyLoginLabel.setVisibility(View.GONE);
            if (emptyLabel != null)
                emptyLabel.setVisibility(View.VISIBLE);
            if(emptyNetLabel != null)
                emptyNetLabel.setVisibility(View.GONE);
            if (data != null) {
                // Unchecked cast: data must be a PaginationEntity or a ClassCastException is
                // thrown; because of erasure, the element type is only checked later when items
                // are read.
                PaginationEntity<HisRegisterEntity> registerListModel = (PaginationEntity<HisRegisterEntity>) data;
                //非上拉刷新，则清除列表数据
                if (!isLoadMore) {
                    // Only a refresh replaces the list; a load-more appends. For example, 10 items
                    // plus a load-more response of 5 gives 15, and a refresh response of 5 gives
                    // 5.
                    mlist.clear();
                }
                if (registerListModel != null) {
                    //设置当前页码
                    currentPage = registerListModel.getPageNo();
                    // ArrayList.addAll throws NullPointerException if getList returns null.
                    mlist.addAll(registerListModel.getList());
                }
                // Visibility follows the merged list, not this response: a load-more that returns
                // no items after earlier items keeps the panel hidden.
                if (emptyView != null) {
                    if (mlist.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                if (orderRegisterListAdapter != null)
                    orderRegisterListAdapter.notifyDataSetChanged();
            } else {
                //无数据返回，仅更新空视图状态
                if (emptyLoginButton != null)
                    emptyLoginButton.setVisibility(View.GONE);
                if (emptyLoginLabel != null)
                    emptyLoginLabel.setVisibility(View.GONE);
                if (emptyLabel != null)
                    emptyLabel.setVisibility(View.VISIBLE);
                if(emptyNetLabel != null)
                    emptyNetLabel.setVisibility(View.GONE);
                // With null data the list is left exactly as it was, even for a refresh, and only
                // the panel is re-evaluated.
                if (emptyView != null) {
                    if (mlist.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
            // Re-enables the gestures, since the logged-out branch, setLogout and
            // setUserVisibleHint can disable them.
            if (swipeLoadView != null) {
                swipeLoadView.setRefreshEnabled(true);
                swipeLoadView.setLoadMoreEnabled(true);
            }
        } else {
            // Logged out: show the login prompt, drop every item and disable both gestures, so no
            // load can start until a later setData call runs while logged in.
            if (emptyLoginButton != null)
                emptyLoginButton.setVisibility(View.VISIBLE);
            if (emptyLoginLabel != null)
                emptyLoginLabel.setVisibility(View.VISIBLE);
            if (emptyLabel != null)
                emptyLabel.setVisibility(View.GONE);
            if(emptyNetLabel != null)
                emptyNetLabel.setVisibility(View.GONE);
            mlist.clear();
            if (orderRegisterListAdapter != null)
                orderRegisterListAdapter.notifyDataSetChanged();
            if (swipeLoadView != null) {
                swipeLoadView.setRefreshEnabled(false);
                swipeLoadView.setLoadMoreEnabled(false);
            }
            if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
        }
        //完成刷新
        if (swipeLoadView != null) {
            // Stops only the indicator that matches the request type that produced this call.
            if (isLoadMore)
                swipeLoadView.setLoadingMore(false);
            else
                swipeLoadView.setRefreshing(false);
        }
    }

    /**
     * The one-argument overload does nothing; paged results must use setData(data, isLoadMore).
     */
    @Override
    public <T> void setData(T data) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        // Returns before initView has run or after onDestroy, so the visible-hint callback never
        // touches views that are not there.
        if (mlist == null) return;
        //切换tab时，刷新UI
        if (isVisibleToUser) {
            // Logged in: only the panel is re-evaluated. The gestures keep whatever state the last
            // setData or setLogout left them in.
            if (LoginModel.hasLogin()) {
                if (emptyLoginButton != null)
                    emptyLoginButton.setVisibility(View.GONE);
                if (emptyLoginLabel != null) emptyLoginLabel.setVisibility(View.GONE);
                if (emptyLabel != null) emptyLabel.setVisibility(View.VISIBLE);
                if(emptyNetLabel != null)
                    emptyNetLabel.setVisibility(View.GONE);
                if (emptyView != null) {
                    if (mlist.isEmpty()) emptyView.setVisibility(View.VISIBLE);
                    else emptyView.setVisibility(View.GONE);
                }
            } else {
                if (emptyLoginButton != null)
                    emptyLoginButton.setVisibility(View.VISIBLE);
                if (emptyLoginLabel != null) emptyLoginLabel.setVisibility(View.VISIBLE);
                if (emptyLabel != null) emptyLabel.setVisibility(View.GONE);
                if(emptyNetLabel != null)
                    emptyNetLabel.setVisibility(View.GONE);
                mlist.clear();
                if (orderRegisterListAdapter != null)
                    orderRegisterListAdapter.notifyDataSetChanged();
                if (swipeLoadView != null) {
                    swipeLoadView.setRefreshEnabled(false);
                    swipeLoadView.setLoadMoreEnabled(false);
                }
                if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
            }
            // A tab switch may interrupt either gesture, so both indicators are stopped.
            if (swipeLoadView != null) {
                swipeLoadView.setRefreshing(false);
                swipeLoadView.setLoadingMore(false);
            }
        }
    }

    /**
     * Applies the same logged-out state as setData's else branch, but stops only the refresh
     * indicator. It returns early if the view was never created or the fragment is destroyed.
     */
    public void setLogout() {
        if (mView == null) return;
        if (mlist == null) return;
        if (emptyLoginButton != null)
            emptyLoginButton.setVisibility(View.VISIBLE);
        if (emptyLoginLabel != null)
            emptyLoginLabel.setVisibility(View.VISIBLE);
        if (emptyLabel != null)
            emptyLabel.setVisibility(View.GONE);
        if(emptyNetLabel != null)
            emptyNetLabel.setVisibility(View.GONE);
        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
        if (swipeLoadView != null) {
            swipeLoadView.setRefreshEnabled(false);
            swipeLoadView.setLoadMoreEnabled(false);
            swipeLoadView.setRefreshing(false);
        }
        //注销清空列表
        mlist.clear();
        if (orderRegisterListAdapter != null)
            orderRegisterListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // References are dropped so the destroyed fragment holds no views or adapter; clearing
        // mlist then makes the visible-hint and logout handlers return early.
        if (swipeLoadView != null) {
            swipeLoadView = null;
        }
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        if (emptyView != null) {
            emptyView.removeAllViews();
            emptyView = null;
        }
        if (emptyLoginLabel != null) {
            emptyLoginLabel = null;
        }
        if (emptyLabel != null) {
            emptyLabel.setCompoundDrawables(null, null, null, null);
            emptyLabel = null;
        }
        if(emptyNetLabel != null){
            emptyNetLabel = null;
        }
        if (emptyLoginButton != null) {
            emptyLoginButton = null;
        }
        if (linearLayoutManager != null) {
            linearLayoutManager = null;
        }
        if (orderRegisterListAdapter != null) {
            orderRegisterListAdapter = null;
        }
        if (mlist != null) {
            mlist.clear();
            mlist = null;
        }
        super.onDestroy();
        // Only a request to the runtime; collection may or may not run.
        System.gc();
    }

    /**
     * 性能监控埋点
     **/
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, so the recorded span covers the
        // superclass work.
        NBSTraceEngine.startTracingInFragment(OrderRegisterFragment.this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(OrderRegisterFragment.this.getClass().getName());
    }

    @Override
    public void onPause() {
        // Records the pause together with whether the fragment was visible at that moment.
        NBSFragmentSession.getInstance().fragmentSessionPause(OrderRegisterFragment.this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Begin and End calls bracket super.onResume so its duration is measured.
        NBSFragmentSession.fragmentSessionResumeBegin(OrderRegisterFragment.this.getClass().getName(), "com.neusoft.gopaycz.home.fragments.orderfragments.OrderRegisterFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(OrderRegisterFragment.this.getClass().getName(), "com.neusoft.gopaycz.home.fragments.orderfragments.OrderRegisterFragment");
    }

    @Override
    public void onStart() {
        // The session start is reported before super.onStart and closed after it, in the same way
        // as onResume.
        NBSFragmentSession.getInstance().fragmentSessionStarted(OrderRegisterFragment.this.getClass().getName(), "com.neusoft.gopaycz.home.fragments.orderfragments.OrderRegisterFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(OrderRegisterFragment.this.getClass().getName(), "com.neusoft.gopaycz.home.fragments.orderfragments.OrderRegisterFragment");
    }
}

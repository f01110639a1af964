/*
 * Shows a pull-to-refresh, paged list of store orders whose data is fetched by the hosting
 * OrderManagementActivity and pushed back through setData. The fragment never loads data itself:
 * its refresh and load-more listeners call the activity's loadOrderStoreList, and the activity
 * answers with a page object that setData clears or appends into mlist, the list the adapter
 * renders. The same empty-view panel serves two states: a logged-in "no data" label, or a login
 * label and button when no user is logged in. setData, setUserVisibleHint and setLogout each
 * re-derive that panel from LoginModel.hasLogin() and mlist, and they rely on initView having run
 * first. Lifecycle methods wrap the superclass calls with tracing hooks.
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
import com.neusoft.gopaycz.core.ui.activity.v4.SiFragment;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.order.data.OrderResponseData;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.home.OrderManagementActivity;
import com.neusoft.gopaycz.home.adapter.HomeOrderStoreListAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderStoreFragment extends SiFragment {
    public NBSTraceUnit _nbs_trace;
    /**
     * Inflated once and reused across onCreateView calls, so the views, adapter and list built in
     * initView keep their state when the fragment's view is recreated.
     */
    private View mView;
    //获取上下文对象
    private Context mActivity;
    //区分是否加载过数据
    private boolean isRequested = false;
    /**
     * Sent unchanged with every list request. No shown code changes this value or orderStatus from
     * "0".
     */
    private String filterType = "0";
    private String orderStatus = "0";
    /**
     * Page number from the last response that setData received. It is passed as-is on the next
     * load-more request; refresh always asks for page 1 instead.
     */
    private int currentPage = 1;
    private SwipeToLoadLayout swipeLoadView;//刷新加载控件
    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private TextView emptyLoginLabel;
    private TextView emptyLabel;
    private TextView emptyNetLabel;
    private Button emptyLoginButton;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place and never replaced,
     * so the adapter keeps seeing the same instance until onDestroy sets it to null.
     */
    private List<OrderResponseData> mlist;
    private HomeOrderStoreListAdapter orderStoreListAdapter;

    public OrderStoreFragment() {
        // 构造
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.orderfragments.OrderStoreFragment", container);
        // Only the first call inflates and wires up the views; later calls return the cached
        // mView.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home_order_store, container, false);
            initView();
            initData();
            initEvent();
        }

        // A cached view may still be attached to the container from an earlier creation. Android
        // throws if a view that already has a parent is added again, so it is detached here first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        View view = mView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.orderfragments.OrderStoreFragment");
        return view;
    }


    @Override
    protected void initView() {
        swipeLoadView = (SwipeToLoadLayout) mView.findViewById(R.id.swipeLoadView);//刷新控件
        recyclerView = (RecyclerView) mView.findViewById(R.id.swipe_target);//显示门店列表
        //空数据显示

        emptyView = (RelativeLayout) mView.findViewById(R.id.emptyView);
        emptyLoginLabel = (TextView) mView.findViewById(R.id.emptyLoginLabel);
        emptyLabel = (TextView) mView.findViewById(R.id.emptyLabel);
        emptyNetLabel = (TextView) mView.findViewById(R.id.emptyNetLabel);
        emptyLoginButton = (Button) mView.findViewById(R.id.emptyLoginButton);

        // The context is taken here rather than in the constructor because getActivity() is only
        // set once the fragment is attached.
        mActivity=getActivity();
        linearLayoutManager = new LinearLayoutManager(mActivity);

        mlist = new ArrayList<>();
        orderStoreListAdapter = new HomeOrderStoreListAdapter(mActivity, mlist);
        recyclerView.setLayoutManager(linearLayoutManager);

        //设置适配器
        recyclerView.setAdapter(orderStoreListAdapter);
        // The list height changes as pages are appended, so the fixed-size optimisation stays off.
        recyclerView.setHasFixedSize(false);
        swipeLoadView.setLoadMoreEnabled(true);
        swipeLoadView.setRefreshEnabled(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // Refresh always asks for page 1 with isLoadMore false, so the activity's reply makes
        // setData replace the list rather than append to it.
        swipeLoadView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((OrderManagementActivity)getActivity()).loadOrderStoreList(false,1,filterType,orderStatus);

            }
        });
        /**
         * 更多数据
         */
        swipeLoadView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ((OrderManagementActivity)getActivity()).loadOrderStoreList(true, currentPage,filterType,orderStatus);
            }
        });
        emptyLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                LoginModel.Instance(getActivity()).startLoginActivity();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * @param isLoadMore 用来判断是否为加载更多
     */
    public <T> void setData(T list, boolean isLoadMore) {
        isRequested = false;
        // Nothing is applied before the view exists, but the swipe indicator at the end is still
        // reset if the layout field is set.
        if (null != mView) {
            if (LoginModel.hasLogin()) {
                if(null != list) {

                    PaginationEntity o = (PaginationEntity) list;

                    // Only a refresh discards earlier pages; load more keeps them and appends.
                    if (!isLoadMore) {
                        mlist.clear();
                    }
                    if(o != null) {
                        currentPage = o.getPageNo();
                        mlist.addAll(o.getList());
                    }

                    if(null != emptyLoginButton) {
                        emptyLoginButton.setVisibility(View.GONE);
                    }
                    if(null != emptyLoginLabel) {
                        emptyLoginLabel.setVisibility(View.GONE);
                    }
                    if(null != emptyLabel) {
                        emptyLabel.setVisibility(View.VISIBLE);
                    }
                    if(null != emptyNetLabel) {
                        emptyNetLabel.setVisibility(View.GONE);
                    }
                    // The panel is shown only when no rows remain after the merge, with the "no
                    // data" label (not the login prompt) as its content.
                    if(null != emptyView) {
                        if (mlist.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }

                    if(null != orderStoreListAdapter) {
                        orderStoreListAdapter.notifyDataSetChanged();
                    }
                }else{
                    if(null != emptyLoginButton) {
                        emptyLoginButton.setVisibility(View.GONE);
                    }
                    if(null != emptyLoginLabel) {
                        emptyLoginLabel.setVisibility(View.GONE);
                    }
                    if(null != emptyLabel) {
                        emptyLabel.setVisibility(View.VISIBLE);
                    }
                    if(null != emptyNetLabel) {
                        emptyNetLabel.setVisibility(View.GONE);
                    }
                    if(null != emptyView) {
                        if (mlist.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }

                // Gestures are re-enabled here because the logged-out paths in this class disable
                // them.
                if(null != swipeLoadView) {
                    swipeLoadView.setRefreshEnabled(true);
                    swipeLoadView.setLoadMoreEnabled(true);
                }
            }else {
                mlist.clear();
                if(null != orderStoreListAdapter) {
                    orderStoreListAdapter.notifyDataSetChanged();
                }
                if(null != emptyLoginButton) {
                    emptyLoginButton.setVisibility(View.VISIBLE);
                }
                if(null != emptyLoginLabel) {
                    emptyLoginLabel.setVisibility(View.VISIBLE);
                }
                if(null != emptyLabel) {
                    emptyLabel.setVisibility(View.GONE);
                }

                if(null != emptyNetLabel) {
                    emptyNetLabel.setVisibility(View.GONE);
                }

                if(null != swipeLoadView) {
                    swipeLoadView.setRefreshEnabled(false);
                    swipeLoadView.setLoadMoreEnabled(false);
                }
                if(null != emptyView) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }

        //告诉视图停止刷新状态
        if(null != swipeLoadView) {
            // Only the indicator matching the request type is stopped; the other one is left as it
            // is.
            if (isLoadMore) {
                swipeLoadView.setLoadingMore(false);
            } else {
                swipeLoadView.setRefreshing(false);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);

        // mlist is null before initView runs and after onDestroy, so this guard makes the method
        // do nothing outside the period when the views exist.
        if (null == mlist) {
            return;
        }

        if (isVisibleToUser) {

            // Recomputes the panel when the page becomes visible, because login state may have
            // changed while it was hidden. Unlike setData, this branch neither reloads nor
            // re-enables gestures; only the next setData does.
            if (LoginModel.hasLogin()) {

                if(null != emptyLoginButton) {
                    emptyLoginButton.setVisibility(View.GONE);
                }
                if(null != emptyLoginLabel) {
                    emptyLoginLabel.setVisibility(View.GONE);
                }
                if(null != emptyLabel) {
                    emptyLabel.setVisibility(View.VISIBLE);
                }
                if(null != emptyNetLabel) {
                    emptyNetLabel.setVisibility(View.GONE);
                }
                if(null != emptyView) {
                    if (mlist.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            } else {
                mlist.clear();
                if(null != orderStoreListAdapter) {
                    orderStoreListAdapter.notifyDataSetChanged();
                }

                if(null != emptyLoginButton) {
                    emptyLoginButton.setVisibility(View.VISIBLE);
                }
                if(null != emptyLoginLabel) {
                    emptyLoginLabel.setVisibility(View.VISIBLE);
                }
                if(null != emptyLabel) {
                    emptyLabel.setVisibility(View.GONE);
                }
                if(null != emptyNetLabel) {
                    emptyNetLabel.setVisibility(View.GONE);
                }
                if(null != swipeLoadView) {
                    swipeLoadView.setRefreshEnabled(false);
                    swipeLoadView.setLoadMoreEnabled(false);
                }
                if(null != emptyView) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            // Both indicators are cleared because a request may have been pending when the page
            // was hidden.
            if(null != swipeLoadView) {
                swipeLoadView.setRefreshing(false);
                swipeLoadView.setLoadingMore(false);
            }
        }

    }

    /**
     * Puts the page into the logged-out state without checking LoginModel, for callers that
     * already know the user has logged out. It does the same as the logged-out branch of setData,
     * but also stops a running refresh.
     */
    public void setLogout() {
        if(null != mlist) {

            if(null != emptyLoginButton) {
                emptyLoginButton.setVisibility(View.VISIBLE);
            }
            if(null != emptyLoginLabel) {
                emptyLoginLabel.setVisibility(View.VISIBLE);
            }
            if(null != emptyLabel) {
                emptyLabel.setVisibility(View.GONE);
            }
            if(null != emptyNetLabel) {
                emptyNetLabel.setVisibility(View.GONE);
            }
            if(null != emptyView) {
                emptyView.setVisibility(View.VISIBLE);
            }

            if(null != swipeLoadView) {
                swipeLoadView.setRefreshEnabled(false);
                swipeLoadView.setLoadMoreEnabled(false);
                swipeLoadView.setRefreshing(false);
            }

            // The list is cleared after the panel is updated, and the adapter is told so that no
            // stale rows remain under the login prompt.
            mlist.clear();
            if(null != orderStoreListAdapter) {
                orderStoreListAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * 当fragment销毁时释放内存
     */
    @Override
    public void onDestroy() {
        // Drops the view, adapter and list references when the fragment is destroyed. Once mlist
        // is null, the guards in setUserVisibleHint and setLogout turn those methods into no-ops.
        if (null != swipeLoadView) {
            swipeLoadView = null;
        }
        if (null != recyclerView) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        if(null != emptyView) {
            emptyView.removeAllViews();
            emptyView = null;
        }

        if (null != emptyLoginLabel) {
            emptyLoginLabel = null;
        }
        if (null != emptyLabel) {
            // The label's compound drawables are detached before the reference is dropped.
            emptyLabel.setCompoundDrawables(null, null, null, null);
            emptyLabel = null;
        }

        if (null != emptyNetLabel) {
            emptyNetLabel = null;
        }
        if (null != emptyLoginButton) {
            emptyLoginButton = null;
        }
        if (null != linearLayoutManager) {
            linearLayoutManager = null;
        }
        if (null != orderStoreListAdapter) {
            orderStoreListAdapter = null;
        }
        if (null != mlist) {
            mlist.clear();
            mlist = null;
        }

        super.onDestroy();
        System.gc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracing hooks surround the superclass call so that the traced span covers the whole
        // creation step; onResume and onStart use the same pattern.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.orderfragments.OrderStoreFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.orderfragments.OrderStoreFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.orderfragments.OrderStoreFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.orderfragments.OrderStoreFragment");
    }

    /**
     * This single-argument form is empty. All list updates go through the two-argument setData,
     * which says whether the data is a refresh or a load more.
     */
    @Override
    public <T> void setData(T list) {

    }
}

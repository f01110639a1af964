/*
 * Shows a paged, pull-to-refresh list of clinic payment records inside OrderManagementActivity.
 * The fragment fetches nothing itself: the refresh and load-more gestures call the activity's
 * loadOrderClinicList, and results come back through setData(data, isMore). That method replaces
 * or extends mlist, records the page number and sets which empty-view labels are visible. Login
 * state, read from LoginModel.hasLogin, picks between list mode and a login prompt that turns both
 * gestures off; setUserVisibleHint and setLogout apply that state again. The root view is inflated
 * once and reused, so initView, initData and initEvent run in that order only on the first
 * onCreateView.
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
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.home.OrderManagementActivity;
import com.neusoft.gopaycz.home.adapter.HomeOrderClinicListAdapter;
import com.neusoft.gopaycz.paycost.clinic.data.HisBalanceInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list, the adapter and the swipe layout as fields so that later calls from the host
 * activity can update the same widgets.
 */
public class OrderClinicPaymentFragment extends SiFragment {

    public NBSTraceUnit _nbs_trace;

    /**
     * Cached root view, kept across onCreateView calls; null means it has not been inflated yet,
     * and setLogout returns early in that case.
     */
    private View mView;
    private Context mActivity;                  //启动此Fragment的Acivity

    /******************************************************************************************/
    private SwipeToLoadLayout swipeLoadView;

    private RecyclerView recyclerView;

    private RelativeLayout emptyView;

    private TextView emptyLoginLabel;

    private TextView emptyLabel;

    private TextView emptyNetLabel;

    private Button emptyLoginButton;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Cleared at the start of every setData call, once a result has arrived.
     */
    private boolean isRequested = false;

    /**
     * Page number passed to the activity on load-more. It starts at 1 and is overwritten with
     * getPageNo() from each non-null result, so it holds the page the server last reported.
     */
    private int currentPage = 1;

    /**
     * Backing data for the adapter: this same list object is handed to the adapter in initView,
     * and every change to it below is followed by notifyDataSetChanged.
     */
    private List<HisBalanceInfoEntity> mlist;

    private HomeOrderClinicListAdapter orderClinicListAdapter;
    /******************************************************************************************/

    @Override
    protected void initView() {
        //初始化View
        swipeLoadView = mView.findViewById(R.id.swipeLoadView);
        recyclerView = mView.findViewById(R.id.swipe_target);

        emptyView = mView.findViewById(R.id.emptyView);
        emptyLoginLabel = mView.findViewById(R.id.emptyLoginLabel);
        emptyLabel = mView.findViewById(R.id.emptyLabel);
        emptyNetLabel = mView.findViewById(R.id.emptyNetLabel);
        emptyLoginButton = mView.findViewById(R.id.emptyLoginButton);

        //初始化数据
        mActivity = getActivity();
        linearLayoutManager = new LinearLayoutManager(mActivity);
        mlist = new ArrayList<>();
        orderClinicListAdapter = new HomeOrderClinicListAdapter(mActivity, mlist);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(orderClinicListAdapter);
        // The list grows and shrinks with paging and logout, so the RecyclerView is not told its
        // size is fixed.
        recyclerView.setHasFixedSize(false);
        //设置是否可触摸加载更多
        swipeLoadView.setLoadMoreEnabled(true);
        //设置是否可触摸刷新
        swipeLoadView.setRefreshEnabled(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // Each listener casts the host to OrderManagementActivity, so the fragment must only be
        // attached there. A refresh always asks for page 1 with isMore false, so setData clears
        // the list before adding the result.
        swipeLoadView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((OrderManagementActivity)getActivity()).loadOrderClinicList(false, 1);
            }
        });
        // Load-more sends isMore true with currentPage, so setData appends to mlist instead of
        // replacing it.
        swipeLoadView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ((OrderManagementActivity)getActivity()).loadOrderClinicList(true, currentPage);
            }
        });

        // Shown only in the logged-out state; it opens the login screen, and the click is wrapped
        // by the action-tracing enter and exit calls.
        emptyLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //跳转到用户登录界面
                LoginModel.Instance(getActivity()).startLoginActivity();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Receives a page from the activity and casts it unchecked to PaginationEntity, so any other
     * non-null type fails with ClassCastException. Example: 10 items shown, then a load-more
     * result for page 2 with 10 items gives currentPage 2 and 20 items. A refresh result with 10
     * items instead leaves exactly those 10.
     */
    @SuppressWarnings("unchecked")
    public <T> void setData(T data, boolean isMore) {
        isRequested = false;
        // Logged-in mode shows the list; the logged-out branch below clears the list and shows the
        // login prompt.
        if(LoginModel.hasLogin()) {
            // A null result leaves mlist unchanged and only resets the labels, so a failed
            // load-more keeps the rows already shown.
            if (data != null) {
                PaginationEntity paginationEntity = (PaginationEntity) data;

                // A refresh replaces the list; a load-more keeps the existing rows and appends.
                if (!isMore) {
                    mlist.clear();
                }
                if (paginationEntity != null) {
                    this.currentPage = paginationEntity.getPageNo();
                    mlist.addAll(paginationEntity.getList());
                }

                // In logged-in mode only the generic empty label is visible inside emptyView. The
                // login label, the login button and the network label are hidden.
                if (emptyLoginButton != null) {
                    emptyLoginButton.setVisibility(View.GONE);
                }
                if (emptyLoginLabel != null) {
                    emptyLoginLabel.setVisibility(View.GONE);
                }
                if (emptyLabel != null) {
                    emptyLabel.setVisibility(View.VISIBLE);
                }
                if (emptyNetLabel != null) {
                    emptyNetLabel.setVisibility(View.GONE);
                }

                // emptyView covers the list only when no rows are left, for example after a
                // refresh that returns zero items.
                if (emptyView != null) {
                    if (mlist.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                if (orderClinicListAdapter != null) {
                    orderClinicListAdapter.notifyDataSetChanged();
                }
            }else{
                if (emptyLoginButton != null) {
                    emptyLoginButton.setVisibility(View.GONE);
                }
                if (emptyLoginLabel != null) {
                    emptyLoginLabel.setVisibility(View.GONE);
                }
                if (emptyLabel != null) {
                    emptyLabel.setVisibility(View.VISIBLE);
                }
                if (emptyNetLabel != null) {
                    emptyNetLabel.setVisibility(View.GONE);
                }

                if (emptyView != null) {
                    if (mlist.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }

            // Gestures are turned back on here because the logged-out branch, setUserVisibleHint
            // and setLogout turn them off.
            if (swipeLoadView != null) {
                swipeLoadView.setRefreshEnabled(true);
                swipeLoadView.setLoadMoreEnabled(true);
            }
        }else {
            mlist.clear();
            if (orderClinicListAdapter != null) {
                orderClinicListAdapter.notifyDataSetChanged();
            }
            if (emptyLoginButton != null) {
                emptyLoginButton.setVisibility(View.VISIBLE);
            }
            if (emptyLoginLabel != null) {
                emptyLoginLabel.setVisibility(View.VISIBLE);
            }
            if (emptyLabel != null) {
                emptyLabel.setVisibility(View.GONE);
            }
            if (emptyNetLabel != null) {
                emptyNetLabel.setVisibility(View.GONE);
            }

            if (swipeLoadView != null) {
                swipeLoadView.setRefreshEnabled(false);
                swipeLoadView.setLoadMoreEnabled(false);
            }

            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        // Only the spinner for the gesture that started this request is stopped: load-more for
        // isMore true, refresh otherwise.
        if (swipeLoadView != null) {
            if(isMore)
                swipeLoadView.setLoadingMore(false);
            else
                swipeLoadView.setRefreshing(false);
        }
    }

    /**
     * Applies the login state again each time the page becomes visible, for example after
     * returning from login. mlist is null before initView and after onDestroy, so the method
     * returns early then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        if(mlist == null)
            return;
        if (isVisibleToUser) {
            // Logged in: labels and emptyView are set to match the current rows. Gestures are not
            // re-enabled here; only setData does that.
            if(LoginModel.hasLogin()){
                if (emptyLoginButton != null) {
                    emptyLoginButton.setVisibility(View.GONE);
                }
                if (emptyLoginLabel != null) {
                    emptyLoginLabel.setVisibility(View.GONE);
                }
                if (emptyLabel != null) {
                    emptyLabel.setVisibility(View.VISIBLE);
                }
                if (emptyNetLabel != null) {
                    emptyNetLabel.setVisibility(View.GONE);
                }

                if (emptyView != null) {
                    if (mlist.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }else {
                mlist.clear();
                if (orderClinicListAdapter != null) {
                    orderClinicListAdapter.notifyDataSetChanged();
                }
                if (emptyLoginButton != null) {
                    emptyLoginButton.setVisibility(View.VISIBLE);
                }
                if (emptyLoginLabel != null) {
                    emptyLoginLabel.setVisibility(View.VISIBLE);
                }
                if (emptyLabel != null) {
                    emptyLabel.setVisibility(View.GONE);
                }
                if (emptyNetLabel != null) {
                    emptyNetLabel.setVisibility(View.GONE);
                }

                if (swipeLoadView != null) {
                    swipeLoadView.setRefreshEnabled(false);
                    swipeLoadView.setLoadMoreEnabled(false);
                }

                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            // Both spinners are stopped, since either gesture may have been active when the page
            // lost visibility.
            if (swipeLoadView != null) {
                swipeLoadView.setRefreshing(false);
                swipeLoadView.setLoadingMore(false);
            }
        }
    }

    /**
     * Called from outside when the user logs out. It does nothing until the view exists and
     * initView has created mlist, then shows the login prompt, disables and stops the gestures,
     * and empties the list.
     */
    public void setLogout(){
        if (mView == null || mlist == null)
            return;
        if (emptyLoginButton != null) {
            emptyLoginButton.setVisibility(View.VISIBLE);
        }
        if (emptyLoginLabel != null) {
            emptyLoginLabel.setVisibility(View.VISIBLE);
        }
        if (emptyLabel != null) {
            emptyLabel.setVisibility(View.GONE);
        }
        if (emptyNetLabel != null) {
            emptyNetLabel.setVisibility(View.GONE);
        }


        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (swipeLoadView != null) {
            swipeLoadView.setRefreshEnabled(false);
            swipeLoadView.setLoadMoreEnabled(false);
            swipeLoadView.setRefreshing(false);
        }

        mlist.clear();
        if (orderClinicListAdapter != null) {
            orderClinicListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.orderfragments.OrderClinicPaymentFragment", container);
        // 将布局文件转换成View对象，只在首次创建时初始化
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home_order_clinic, container, false);

            initView();
            initData();
            initEvent();
        }

        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        View view = mView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.orderfragments.OrderClinicPaymentFragment");
        return view;
    }

    /**
     * Drops the references to widgets, the adapter and the list, then calls super and asks for
     * garbage collection. Because mlist becomes null here, later setUserVisibleHint or setLogout
     * calls return early.
     */
    @Override
    public void onDestroy() {
        if(swipeLoadView != null) {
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

        if(emptyLoginLabel != null) {
            emptyLoginLabel = null;
        }

        if(emptyLabel != null) {
            emptyLabel.setCompoundDrawables(null, null, null, null);
            emptyLabel = null;
        }

        if(emptyNetLabel != null) {
            emptyNetLabel = null;
        }

        if (emptyLoginButton != null) {
            emptyLoginButton = null;
        }

        if (linearLayoutManager != null) {
            linearLayoutManager = null;
        }

        if (orderClinicListAdapter != null) {
            orderClinicListAdapter = null;
        }

        if(mlist != null) {
            mlist.clear();
            mlist = null;
        }

        super.onDestroy();
        System.gc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
                "com.neusoft.gopaycz.home.fragments.orderfragments.OrderClinicPaymentFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.orderfragments.OrderClinicPaymentFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.orderfragments.OrderClinicPaymentFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.orderfragments.OrderClinicPaymentFragment");
    }

    /**
     * Results for this fragment arrive through the two-argument setData; this one-argument
     * override does nothing.
     */
    @Override
    public <T> void setData(T data) {

    }
}

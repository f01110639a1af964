/*
 * Shows the signed-in user's scan orders in a paged pull-to-refresh list, with an empty-state
 * panel that switches between a login prompt and a no-data label. The fragment fetches nothing
 * itself: its refresh and load-more gestures call the hosting OrderManagementActivity's
 * loadOrderScanList, and results come back through setData(entity, isLoadMore). setData,
 * setUserVisibleHint and setLogout all update the shared list, adapter and empty-state views, and
 * LoginModel.hasLogin() decides which state is shown. The views and list are created in the first
 * onCreateView, so setData needs that to have run and cannot be used after onDestroy, which nulls
 * the list.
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
import com.neusoft.gopaycz.home.adapter.HomeOrderScanListAdapter;
import com.neusoft.gopaycz.orderscan.data.MedStoreOrderEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderScanFragment extends SiFragment {
    public NBSTraceUnit _nbs_trace;

    private Context mActivity;
    private View mView;
    /**
     * Backing list handed to the adapter as the same instance, so it is changed in place and
     * followed by notifyDataSetChanged; assigning a new list here would leave the adapter showing
     * the old one.
     */
    private List<MedStoreOrderEntity> mlist;
    private HomeOrderScanListAdapter orderScanListAdapter;
    private LinearLayoutManager linearLayoutManager;

    private SwipeToLoadLayout swipeLoadView;
    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private TextView emptyLoginLabel;
    private TextView emptyLabel;
    private TextView emptyNetLabel;
    private Button emptyLoginButton;

    private boolean isRequested = false;

    /**
     * Page number most recently reported by the server, starting at 1. Load-more passes it
     * unchanged, so with page 2 loaded the call is loadOrderScanList(true, 2).
     */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tracing hooks bracket the whole method, with the begin call before inflation and the end
        // call just before the return.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.orderfragments.OrderScanFragment", container);
        // The view is inflated once and reused across re-creations
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home_order_scan, container, false);
            initView();
            initData();
            initEvent();
        }
        // A View can have only one parent, so the cached view is detached from its previous
        // container before being returned; otherwise adding it to the new container throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        View view = mView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.orderfragments.OrderScanFragment");
        return view;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        swipeLoadView = (SwipeToLoadLayout) mView.findViewById(R.id.swipeLoadView);
        recyclerView = (RecyclerView) mView.findViewById(R.id.swipe_target);
        emptyView = (RelativeLayout) mView.findViewById(R.id.emptyView);
        emptyLoginLabel = (TextView) mView.findViewById(R.id.emptyLoginLabel);
        emptyLabel = (TextView) mView.findViewById(R.id.emptyLabel);
        emptyNetLabel = (TextView) mView.findViewById(R.id.emptyNetLabel);
        emptyLoginButton = (Button) mView.findViewById(R.id.emptyLoginButton);

        // getActivity() is non-null here because initView runs from onCreateView, while the
        // fragment is attached.
        mActivity = getActivity();
        linearLayoutManager = new LinearLayoutManager(mActivity);
        mlist = new ArrayList<MedStoreOrderEntity>();
        orderScanListAdapter = new HomeOrderScanListAdapter(mActivity, mlist);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(orderScanListAdapter);
        // Item count changes with every page, so the RecyclerView is not told its size is fixed.
        recyclerView.setHasFixedSize(false);

        // Both gestures start enabled; setData, setUserVisibleHint and setLogout later turn them
        // off or on depending on login state.
        swipeLoadView.setLoadMoreEnabled(true);
        swipeLoadView.setRefreshEnabled(true);
    }

    @Override
    protected void initEvent() {
        swipeLoadView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                OrderManagementActivity orderManagementActivity = (OrderManagementActivity) getActivity();
                // Refresh always asks for page 1 with isLoadMore false, so the matching setData
                // call clears the list before adding.
                orderManagementActivity.loadOrderScanList(false, 1);
            }
        });

        swipeLoadView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The cast requires the host to be OrderManagementActivity; any other host throws
                // ClassCastException on the first gesture.
                OrderManagementActivity orderManagementActivity = (OrderManagementActivity) getActivity();
                orderManagementActivity.loadOrderScanList(true, currentPage);
            }
        });

        emptyLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Only opens the login screen; the list is refilled later when new data reaches
                // setData.
                LoginModel.Instance(getActivity()).startLoginActivity();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The entity is cast to PaginationEntity, so any other type throws ClassCastException. Three
     * outcomes: signed in with data (replace or append, then update empty state), signed in with
     * null entity (list kept, empty state recomputed, adapter not notified), or signed out (list
     * cleared, login prompt shown, gestures disabled). In every case the spinner matching
     * isLoadMore is stopped at the end.
     */
    public <T> void setData(T entity, boolean isLoadMore) {
        isRequested = false;
        if (LoginModel.hasLogin()) {
            if (entity != null) {
                PaginationEntity paginationEntity = (PaginationEntity) entity;
                // Refresh replaces and load-more appends: with 10 items shown, a 10-item load-more
                // page gives 20 rows, while a 10-item refresh page gives 10.
                if (!isLoadMore) {
                    mlist.clear();
                }
                if (paginationEntity != null) {
                    currentPage = paginationEntity.getPageNo();
                    // ArrayList.addAll throws NullPointerException if getList() returns null.
                    mlist.addAll(paginationEntity.getList());
                }

                if (emptyLoginButton != null) {
                    emptyLoginButton.setVisibility(View.GONE);
                }
                if (emptyLoginLabel != null) {
                    emptyLoginLabel.setVisibility(View.GONE);
                }
                // The labels choose which message the empty state carries; whether the panel shows
                // at all depends only on mlist being empty.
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

                if (orderScanListAdapter != null) {
                    orderScanListAdapter.notifyDataSetChanged();
                }
            } else {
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

            // Re-enabled here because an earlier signed-out state may have disabled them.
            if (swipeLoadView != null) {
                swipeLoadView.setRefreshEnabled(true);
                swipeLoadView.setLoadMoreEnabled(true);
            }
        } else {
            // Signed out: old orders are dropped so another account's data is never left on
            // screen.
            mlist.clear();
            if (orderScanListAdapter != null) {
                orderScanListAdapter.notifyDataSetChanged();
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

        // Only the indicator for the request kind is stopped, mirroring which gesture started the
        // call.
        if (swipeLoadView != null) {
            if (isLoadMore) {
                swipeLoadView.setLoadingMore(false);
            } else {
                swipeLoadView.setRefreshing(false);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        NBSFragmentSession.setUserVisibleHint(visible, getClass().getName());
        super.setUserVisibleHint(visible);
        if (mlist == null) {
            return;
        }
        if (visible) {//用户可见时
            if (LoginModel.hasLogin()) {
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
            } else {
                mlist.clear();
                if (orderScanListAdapter != null) {
                    orderScanListAdapter.notifyDataSetChanged();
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

            // Both indicators are stopped because becoming visible can interrupt either kind of
            // pending request.
            if (swipeLoadView != null) {
                swipeLoadView.setRefreshing(false);
                swipeLoadView.setLoadingMore(false);
            }
        }
    }

    /**
     * Returns early until onCreateView has built the view and list, and after onDestroy has nulled
     * the list. Otherwise it puts the screen in the same signed-out state as setData, stopping the
     * refresh spinner as well.
     */
    public void setLogout() {
        if (mView == null || mlist == null) {
            return;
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
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }

        if (swipeLoadView != null) {
            swipeLoadView.setRefreshEnabled(false);
            swipeLoadView.setLoadMoreEnabled(false);
            swipeLoadView.setRefreshing(false);
        }

        mlist.clear();
        if (orderScanListAdapter != null) {
            orderScanListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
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
            // Clearing the compound drawables releases the label's references to them before the
            // field is dropped.
            emptyLabel.setCompoundDrawables(null, null, null, null);
            emptyLabel = null;
        }
        if (emptyNetLabel != null) {
            emptyNetLabel = null;
        }
        if (emptyLoginButton != null) {
            emptyLoginButton = null;
        }
        if (linearLayoutManager != null) {
            linearLayoutManager = null;
        }
        if (orderScanListAdapter != null) {
            orderScanListAdapter = null;
        }
        if (mlist != null) {
            mlist.clear();
            mlist = null;
        }
        super.onDestroy();
        // Only a request to the runtime, which may ignore it.
        System.gc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, the same begin/end pattern used
        // in onStart and onResume.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // Pause is reported together with whether the fragment is currently visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.orderfragments.OrderScanFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.orderfragments.OrderScanFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                        "com.neusoft.gopaycz.home.fragments.orderfragments.OrderScanFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.orderfragments.OrderScanFragment");
    }

    @Override
    public <T> void setData(T entity) {

    }

}

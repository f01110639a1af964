/*
 * Shows the user's orders as a paged list that can be filtered by status tab, reloaded by pulling
 * down and extended by pulling up. Start-up runs in a fixed order: initView finds the views,
 * initData reads the launch intent and builds the tab listener, initEvent attaches the listener,
 * the adapter and the pull callbacks, and onResume then loads page 1. Every load goes through
 * getOrderlist, which either resets the list and fetches page 1 or fetches the page after
 * currentPage and appends it. The orderlist list is shared with the adapter, so each change is
 * followed by notifyDataSetChanged. FetchOrder declares the HTTP endpoints, with the filter values
 * and page number as path segments.
 */
package com.neusoft.gopaycz.store.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.order.OrderListAdapter;
import com.neusoft.gopaycz.function.order.data.OrderCountData;
import com.neusoft.gopaycz.function.order.data.OrderResponseData;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public class OrderListActivity extends SiActivity {

    public NBSTraceUnit _nbs_trace;

    //订单列表类型
    private String filterType = "0";
    //订单列表状态类型.0:全部，1:待付款,2:待发货,3:待收货,4:已完成
    private String orderStatus = "0";
    //当前页码
    private int currentPage = 1;
    //列表重新加载次数，用于丢弃旧请求的结果
    private int listGeneration = 0;

    private List<OrderResponseData> orderlist;  //订单列表数据
    private OrderListAdapter mOrderListAdapter;//订单列表适配器

    /**
     * Maps the checked tab to an orderStatus code and reloads from page 1; any id not listed falls
     * back to "0".
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener;

    private RadioGroup radioGroupOrderlist;
    private RelativeLayout emptyView;
    private PullToRefreshListView orderlistListView;
    private ListView realListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        radioGroupOrderlist = (RadioGroup) findViewById(R.id.radioGroupOrderlist);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        orderlistListView = (PullToRefreshListView) findViewById(R.id.orderlistListView);

        // BOTH enables pull-down (reload page 1) and pull-up (load the next page); the two paths
        // are handled in initEvent.
        orderlistListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderlistListView.setScrollingWhileRefreshingEnabled(true);

        // The inner ListView is kept because setEmptyView has to be called on it, not on the
        // pull-to-refresh wrapper.
        realListView = orderlistListView.getRefreshableView();
    }

    @Override
    protected void initData() {
        // Must run after initView, because it checks buttons in radioGroupOrderlist, and before
        // initEvent, so checking a button here does not fire the tab listener or start a fetch.
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_orderlist_title));

        mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radioButtonAll:
                        orderStatus = "0";
                        break;
                    case R.id.radioButtonNeedPay:
                        orderStatus = "1";
                        break;
                    case R.id.radioButtonNeedSend:
                        orderStatus = "2";
                        break;
                    case R.id.radioButtonNeedAccept:
                        orderStatus = "3";
                        break;
                    case R.id.radioButtonComplete:
                        orderStatus = "4";
                        break;
                    default:
                        orderStatus = "0";
                        break;
                }
                getOrderlist(false, filterType, orderStatus);
            }
        };

        // The adapter receives this same list instance in initEvent, so later clear and addAll
        // calls change what it displays.
        orderlist = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        radioGroupOrderlist.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // Hidden at start; it is only attached as the list's empty view once a response or failure
        // leaves the list empty.
        emptyView.setVisibility(View.GONE);

        mOrderListAdapter = new OrderListAdapter(OrderListActivity.this, orderlist, true);
        orderlistListView.setAdapter(mOrderListAdapter);

        orderlistListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the current date and time with abbreviated names and is set
                // before the request is sent.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                orderlistListView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(
                        R.string.pulltorefresh_last_refresh) + label);
                getOrderlist(false, filterType, orderStatus);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                orderlistListView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(
                        R.string.pulltorefresh_last_refresh) + label);
                // true makes getOrderlist request currentPage + 1 and append the result instead of
                // replacing the list.
                getOrderlist(true, filterType, orderStatus);
            }
        });
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Runs on every return to the screen, so the list is reloaded from page 1 each time,
        // including the first start after onCreate.
        getOrderlist(false, filterType, orderStatus);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    //取得传入的数据
    private void getIntentData() {
        Intent intent= this.getIntent();
        if (intent == null){
            return;
        }
        //初始订单状态（0-4），未传入时为 -1
        int initType = intent.getIntExtra("initType", -1);

        // -1 is the getIntExtra default, so this branch runs only when the caller supplied
        // initType; without it the screen shows an error toast and closes.
        if (initType != -1){
            // orderStatus takes the raw value first; the switch below only selects the matching
            // tab, and any value outside 1 to 4 checks the "all" tab.
            orderStatus = String.valueOf(initType);
            switch (initType){
                case 1:
                    RadioButton mRadioButtonNeedPay = (RadioButton)radioGroupOrderlist.findViewById(R.id.radioButtonNeedPay);
                    mRadioButtonNeedPay.setChecked(true);
                    break;
                case 2:
                    RadioButton mRadioButtonNeedSend = (RadioButton)radioGroupOrderlist.findViewById(R.id.radioButtonNeedSend);
                    mRadioButtonNeedSend.setChecked(true);
                    break;
                case 3:
                    RadioButton mRadioButtonNeedAccept = (RadioButton)radioGroupOrderlist.findViewById(R.id.radioButtonNeedAccept);
                    mRadioButtonNeedAccept.setChecked(true);
                    break;
                case 4:
                    RadioButton mRadioButtonComplete = (RadioButton)radioGroupOrderlist.findViewById(R.id.radioButtonComplete);
                    mRadioButtonComplete.setChecked(true);
                    break;
                case 0:
                default:
                    RadioButton mRadioButtonAll = (RadioButton)radioGroupOrderlist.findViewById(R.id.radioButtonAll);
                    mRadioButtonAll.setChecked(true);
                    break;
            }
        } else{
            showErrorView();
            finish();
        }
    }


    /**
     * isListAdd picks between a reload and a load-more; orderType and orderstatus go into the
     * request path unchanged.
     */
    private void getOrderlist(final boolean isListAdd, String orderType, String orderstatus){
        if (!isListAdd){
            // Bumping the generation marks every request still in flight as stale, so their
            // results are dropped in onSuccess.
            listGeneration++;
            orderlist.clear();
            mOrderListAdapter.notifyDataSetChanged();
        }
        // Captured per request; a load-more shares the generation of the reload it follows, so it
        // is kept until the next reload.
        final int generation = listGeneration;

        // Example: with currentPage 2, pull-up requests page "3", while a reload always requests
        // "1".
        int mCurrentPage = 1;
        if (isListAdd){
            mCurrentPage = currentPage + 1;
        }

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);

        FetchOrder fetchOrder = new NRestAdapter<>(this, HttpHelper.loadStoreHttpUrl(this), FetchOrder.class).setCookie(cookieStore).create();

        // With no client there is no request to end the spinner, so refresh state is stopped here
        // before returning.
        if (fetchOrder == null){
            orderlistListView.onRefreshComplete();
            return;
        }

        fetchOrder.getList(orderType, orderstatus, String.valueOf(mCurrentPage), new NCallback<PaginationEntity<OrderResponseData>>(this, new TypeReference<PaginationEntity<OrderResponseData>>() {}) {
            @Override
            public void onSuccess(int i, List<Header> headerList, PaginationEntity<OrderResponseData> orderResponseDataPaginationEntity) {
                // A reload has started since this request was sent; its result belongs to an older list.
                if (generation != listGeneration){
                    return;
                }
                // A reload replaces the list with the page-1 result rather than appending to it.
                if (!isListAdd){
                    orderlist.clear();
                }

                // The page number reported by the server becomes the base for the next pull-up, so
                // page 3 returned makes the next request page 4.
                currentPage = orderResponseDataPaginationEntity.getPageNo();
                orderlist.addAll(orderResponseDataPaginationEntity.getList());
                mOrderListAdapter.notifyDataSetChanged();

                // The empty view is registered only when nothing was loaded; the ListView then
                // shows it while the adapter is empty.
                if (orderlist.isEmpty()){
                    realListView.setEmptyView(emptyView);
                }

                // 停止刷新状态
                orderlistListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headerList, int errorCode, String errMsg, Throwable exception) {
                // Only error codes from -9 to 9 with a non-empty message are shown to the user;
                // every message is logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errMsg)) {
                    Toast.makeText(OrderListActivity.this, errMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(OrderListActivity.class, errMsg);
                if (orderlist.isEmpty()){
                    realListView.setEmptyView(emptyView);
                }
                orderlistListView.onRefreshComplete();
            }
        });



    }
    //错误提示
    private void showErrorView() {
        Toast.makeText(this, getResources().getString(R.string.activity_druglist_fetch_list_error), Toast.LENGTH_LONG).show();
    }

    /**
     * Exposes the last page number returned by the server; setting it changes which page the next
     * pull-up requests.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    public interface FetchOrder {
        /**
         * 获取订单列表
         */
        @POST("/trade/orders/v1.3.2/list/{ordertype}/{orderstatus}/{pageno}.do")
        void getList(@Path("ordertype") String ordertype,
                     @Path("orderstatus") String orderstatus,
                     @Path("pageno") String pageno, NCallback<PaginationEntity<OrderResponseData>> callback);

        /**
         * 获取订单数量
         */
        @POST("/trade/orders/v1.3.2/count.do")
        void getCount(NCallback<OrderCountData> callback);

        /**
         * 再次购买（按订单ID）
         */
        @POST("/trade/orders/v1.3.2/purchaseagain/{orderid}.do")
        void buyNormal(@Path("orderid") String orderid, NCallback<String> callback);

        /**
         * 取消订单（按订单ID）
         */
        @POST("/trade/orders/v1.3.2/{orderid}/cancel.do")
        void cancelOrder(@Path("orderid") String orderid, NCallback<String> callback);
    }
}

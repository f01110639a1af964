/*
 * Shows the user's commercial insurance orders in a pull-to-refresh list and opens a detail screen
 * for a chosen order. onCreate runs initView, initData and initEvent in that order: initEvent
 * binds an adapter to the list built in initData and to the views found in initView, then starts
 * the first load. getOrderList is called both for that first load and on each pull-down. It sends
 * a cookie-backed REST request whose callback refills the shared orderList in place and closes the
 * refresh indicator and loading dialog.
 */
package com.neusoft.gopaycz.commercial;

import android.content.Intent;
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
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.commercial.adapter.CommercialOrderListAdapter;
import com.neusoft.gopaycz.commercial.data.InsAppInfoEntity;
import com.neusoft.gopaycz.commercial.net.CommercialNetOperate;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * @Title: CommercialOrderListActivity.java
 * @Package com.neusoft.gopaycz.commercial
 * @Description: 商保订单信息列表
 */
public class CommercialOrderListActivity extends SiActivity
{

    private PullToRefreshListView orderListView;

    private ListView realListView;

    private CommercialOrderListAdapter orderListAdapter;

    /**
     * The one list instance given to the adapter; it is changed with clear and addAll rather than
     * replaced, so the adapter keeps rendering the same object.
     */
    private List<InsAppInfoEntity> orderList;

    private RelativeLayout emptyView;

    private DrugLoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmcl_order_list);
        // Reordering these calls would leave initEvent working with a null list view or a null
        // orderList.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView()
    {
        orderListView = (PullToRefreshListView)findViewById(R.id.listView);
        realListView = orderListView.getRefreshableView();
        // Refresh can start only by pulling at the top of the list; there is no pull-up paging.
        orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        orderListView.setScrollingWhileRefreshingEnabled(true);
        emptyView = (RelativeLayout)findViewById(R.id.emptyView);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData()
    {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        }, this.getResources().getString(R.string.activity_cmcl_orderlist_title));
        orderList = new ArrayList<InsAppInfoEntity>();
    }

    @Override
    protected void initEvent()
    {
        orderListAdapter = new CommercialOrderListAdapter(this, orderList);
        orderListView.setAdapter(orderListAdapter);
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                getOrderList();
            }
        });
        // This first load shows the loading dialog, because the dialog is not yet visible.
        getOrderList();//刷新列表
    }

    private void getOrderList()
    {
        // A fresh cookie store and adapter are built on every call, so each request reads the
        // stored session cookies and the current base URL.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter userAdapter = new NRestAdapter<CommercialNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), CommercialNetOperate.class).setCookie(cookieStore);
        CommercialNetOperate orderOperate = (CommercialNetOperate)userAdapter.create();
        // If no service could be created, the pull indicator is still closed so it does not spin
        // forever; the dialog has not been shown yet, so nothing else needs undoing.
        if (orderOperate == null)
        {
            orderListView.onRefreshComplete();
            return;
        }

        // A pull-down during an unfinished load does not open a second dialog.
        if (loadingDialog != null && !loadingDialog.isShow())
        {
            loadingDialog.showLoading(null);
        }

        orderOperate.getOrderList(new NCallback<List<InsAppInfoEntity>>(this, new TypeReference<List<InsAppInfoEntity>>()
        {
        })
        {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<InsAppInfoEntity> data)
            {
                // A null response keeps the previous rows; for example, three loaded orders stay
                // on screen after a later null result.
                if (data != null)
                {
                    orderList.clear();
                    orderList.addAll(data);
                }
                orderListAdapter.notifyDataSetChanged();
                // The empty view is attached only once the list is known to be empty; after that,
                // ListView shows or hides it based on the adapter's count.
                if (orderList.isEmpty())
                {
                    realListView.setEmptyView(emptyView);
                }
                orderListView.onRefreshComplete();
                if (loadingDialog != null && loadingDialog.isShow())
                {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error)
            {
                // Only error codes from -9 to 9 that come with a non-empty message are shown as a
                // toast; code 10, for example, is only logged.
                if (errorCode > -10 && errorCode < 10)
                {
                    if (StrUtil.isNotEmpty(errorMsg))
                    {
                        Toast.makeText(CommercialOrderListActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(CommercialOrderListActivity.class, errorMsg);
                // Both callbacks end the refresh and hide the dialog, so the screen is left idle
                // whatever the outcome.
                orderListView.onRefreshComplete();
                if (loadingDialog != null && loadingDialog.isShow())
                {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    public void jumpToItem(InsAppInfoEntity order)
    {
        Intent gotoItemIntent = new Intent();
        // The detail screen must read the order back under this same key, and the entity must be a
        // type putExtra accepts.
        gotoItemIntent.putExtra("InsAppInfoEntity", order);
        gotoItemIntent.setClass(CommercialOrderListActivity.this, CommercialOrderDetailActivity.class);
        startActivity(gotoItemIntent);
    }
}

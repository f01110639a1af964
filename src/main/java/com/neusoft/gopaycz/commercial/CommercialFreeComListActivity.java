/*
 * Shows a pull-to-refresh list of insurance companies loaded from the server. onCreate runs
 * initView, initData and initEvent in that order. initData shows the loading dialog and fetches
 * the person's insurance data; on success it reads the user's own record and calls getComList, and
 * on error it closes the screen. getComList builds a cookie-carrying REST client, requests the
 * list and replaces the contents of comList in place, because the adapter holds that same list.
 * When the first successful load returns exactly one company, jumpToIns opens that company's
 * service page directly.
 */
package com.neusoft.gopaycz.commercial;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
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
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.commercial.adapter.CommercialFreeComListAdapter;
import com.neusoft.gopaycz.commercial.data.InsCompanyDto;
import com.neusoft.gopaycz.commercial.net.CommercialNetOperate;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.function.account.LoginAgent;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaycz.insurance.utils.InsuranceUtils;
import com.neusoft.gopaycz.jtcweb.subs.activity.AppSiWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 可免费投保的保险公司列表
 * 
 */
public class CommercialFreeComListActivity extends SiActivity {

    public NBSTraceUnit _nbs_trace;

    /**
     * Pull-to-refresh wrapper; realListView is the inner ListView that receives the empty view.
     */
    private PullToRefreshListView orderListView;
    private ListView realListView;
    private CommercialFreeComListAdapter listAdapter;

    private RelativeLayout emptyView;
    /**
     * One dialog serves both the person-data fetch and every list fetch, so each show and hide
     * call first checks isShow.
     */
    private DrugLoadingDialog loadingDialog;

    /** 保险公司列表数据 **/
    private List<InsCompanyDto> comList;
    /**
     * Stays null until the person-data fetch succeeds; while it is null, neither getComList nor
     * jumpToIns runs from the agent callback.
     */
    private PersonInfoEntity personInfo;

    /** 是否首次加载 **/
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmcl_free_com_list);
        // initView must run first because initData uses loadingDialog, and initData must run
        // before initEvent so comList exists when it reaches the adapter.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        orderListView = (PullToRefreshListView) findViewById(R.id.listView);
        realListView = orderListView.getRefreshableView();
        // Only pulling down from the top triggers a refresh; there is no pull-up loading of more
        // items.
        orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        orderListView.setScrollingWhileRefreshingEnabled(true);
        emptyView = (RelativeLayout) this.findViewById(R.id.emptyView);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(this.getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_cmcl_free_orderlist_title));

        // Both callbacks hide the loading dialog; only the success path goes on to load the list.
        DefaultInsuranceAgent defalutAgent = new DefaultInsuranceAgent(this) {
            @Override
            protected void onGetDataSuccess(PersonInfoEntity info) {
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // If no record for the user is found, the list is never requested and stays empty
                // without showing the empty view.
                personInfo = InsuranceUtils.getSelf(CommercialFreeComListActivity.this);
                if (personInfo != null) {
                    getComList();
                }
            }

            @Override
            protected void onGetDataError(int statusCode, List<Header> headers, int code, String error,
                    Throwable throwable) {
                LogUtil.e(CommercialFreeComListActivity.class, error);
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Without person data the list cannot be loaded, so the screen closes.
                CommercialFreeComListActivity.this.finish();

            }
        };
        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        defalutAgent.getData();
        // The adapter keeps this exact instance, so later updates must clear and refill it rather
        // than assign a new list.
        comList = new ArrayList<InsCompanyDto>();
    }

    @Override
    protected void initEvent() {
        listAdapter = new CommercialFreeComListAdapter(this, comList);
        orderListView.setAdapter(listAdapter);
        // Each pull re-requests the list and does not check personInfo.
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                getComList();
            }
        });

    }

    /**
     * 获取保险公司列表
     */
    private void getComList() {
        // The persistent cookie store lets the request carry the stored session cookies.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        String httpUrl = HttpHelper.loadBaseHttpUrl(this);
        CommercialNetOperate netOperate =
                (CommercialNetOperate) new NRestAdapter<Object>(this, httpUrl, CommercialNetOperate.class)
                        .setCookie(cookieStore).create();
        // If no client could be created, the pull spinner is stopped and the request is skipped;
        // the loading dialog has not been shown at this point.
        if (null == netOperate) {
            orderListView.onRefreshComplete();
            return;
        }
        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        netOperate.getInsFreeComList(new NCallback<List<InsCompanyDto>>(this,
                new TypeReference<List<InsCompanyDto>>() {
                }) {

            @Override
            public void onSuccess(int status, List<Header> headers, List<InsCompanyDto> configure) {

                // A null body keeps the previous entries, but the adapter is still notified.
                if (configure != null) {
                    comList.clear();
                    comList.addAll(configure);
                }
                listAdapter.notifyDataSetChanged();
                // The empty view is attached only once the list comes back empty; after that the
                // ListView shows it whenever the adapter has no items.
                if (comList.isEmpty()) {
                    realListView.setEmptyView(emptyView);
                }
                // 结束刷新状态
                orderListView.onRefreshComplete();
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // For example, a first load with one company opens its page at once, while a first
                // load with two leaves the choice to the user. Because isFirst then stays true, a
                // later refresh that returns one company still jumps.
                if (isFirst && comList.size() == 1) {
                    isFirst = false;
                    jumpToIns(comList.get(0));
                }

            }

            @Override
            public void onFailure(int status, List<Header> headers, int code, String error, Throwable throwable) {
                // Only codes from -9 to 9 with a non-empty message produce a toast. For example,
                // code 5 with text "timeout" is shown, while code 500 is only logged.
                if (code > -10 && code < 10) {
                    if (StrUtil.isNotEmpty(error)) {
                        Toast.makeText(CommercialFreeComListActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(CommercialFreeComListActivity.class, error);
                orderListView.onRefreshComplete();
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Requires loaded person data and an existing login. LoginManager.run then executes the agent,
     * which opens the company's service URL in the web view with the company name as the title.
     */
    public void jumpToIns(final InsCompanyDto item) {

        if (null != personInfo && LoginModel.hasLogin()) {
            LoginManager.run(CommercialFreeComListActivity.this, new LoginAgent() {
                @Override
                public void execute() {
                    AppSiWebViewActivity.startJ2CActivity(CommercialFreeComListActivity.this, item.getServiceUrl(),
                            item.getName(), false);
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        // The instrumentation state monitor is told about the start before the superclass runs its
        // own start handling.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    public void onRestart() {
        // The restart, resume and create hooks all place instrumentation begin and end calls
        // around the superclass call, so that each lifecycle step can be timed.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported to the state monitor before the superclass stop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

}

/*
 * Shows the signed-in user's family member list, which loads from the server, refreshes by
 * pulling, and lets the user add a member or pick one to return to the caller. onCreate runs
 * initView, initData and initEvent in that order: first the views, then the intent flags, action
 * bar, backing list and logout receiver, then the adapter, refresh listener, receiver registration
 * and member-limit request. onResume loads the list, with a loading dialog only the first time,
 * and onActivityResult reloads it after an add or edit succeeds. jumpToAdd checks the limit
 * fetched by getInsuranceLimited. selectInsurance returns a chosen member through the event bus on
 * pre-Lollipop devices and as an activity result otherwise.
 */
package com.neusoft.gopaycz.insurance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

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
import com.neusoft.gopaycz.base.utils.BusProvider;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.adapter.InsuranceListAdapter;
import com.neusoft.gopaycz.insurance.data.AgentEvent;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 家庭成员信息界面
 */
public class InsuranceManagementActivity extends SiActivity {

    public NBSTraceUnit _nbs_trace;
    private RelativeLayout emptyView;
    private ImageView emptyLogo;
    private TextView emptyLabel;

    private DrugLoadingDialog loadingDialog;
    private Button imageViewActionAdd;
    private ActionBar actionBar;
    private TextView emptyNetLabel;
    private PullToRefreshListView insuranceListView;
    private ListView realListView;
    /**
     * Backing list handed to the adapter in initEvent. getInsuranceList clears and refills this
     * same instance rather than replacing it, and jumpToAdd compares its size against limitedNum.
     */
    private List<PersonInfoEntity> insuranceList;
    private InsuranceListAdapter insuranceListAdapter;
    /**
     * Whether rows can be picked. It is read from the intent extra "isSelectMode" (default true)
     * before the adapter is built.
     */
    private boolean isSelectMode = true;
    /**
     * Read from the intent only when select mode is on, so it stays false otherwise.
     */
    private boolean canSelectUnauthorized = false;
    /**
     * Maximum number of members from the server. 0 means no limit is enforced, and it is also the
     * value after a failed, null or negative response.
     */
    private int limitedNum = 0;

    /**
     * Passed to the add page as the "OperaterType" extra; only add is used here.
     */
    public enum OperaterType {
        add, delete, update
    }

    /**
     * Separates the first onResume, which loads with a loading dialog, from later ones, which
     * reload silently.
     */
    private boolean isFirst = true;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Intent extra key holding the request code that selectInsurance reports through the event bus
     * on older devices.
     */
    public static final String REQUEST_CODE = "REQUEST_CODE";
    /**
     * Request codes for the add and modify pages; a RESULT_OK from either triggers a reload in
     * onActivityResult.
     */
    public static final int ACTIVITY_RESULT_ADD = 0;
    public static final int ACTIVITY_RESULT_MOD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_management);
        // The order matters: initData needs views from initView, and initEvent uses the list,
        // flags and receiver that initData creates.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 初始化
     */
    @Override
    protected void initView() {
        insuranceListView = (PullToRefreshListView) findViewById(R.id.insuranceListView);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        emptyLogo = (ImageView) findViewById(R.id.emptyLogo);
        emptyLabel = (TextView) findViewById(R.id.emptyLabel);
        emptyNetLabel = (TextView) findViewById(R.id.emptyNetLabel);
        realListView = insuranceListView.getRefreshableView();
        insuranceListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        insuranceListView.setScrollingWhileRefreshingEnabled(true);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
        //默认空界面隐藏掉，如果后续有数据，也不显示
        this.emptyView.setVisibility(View.GONE);

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // When nobody is signed in the page backs out, but the rest of this method still runs, so
        // the fields used by initEvent are still set.
        if (!LoginModel.hasLogin()) {
            onBackPressed();
        }
        // Must run before initEvent, because the adapter is constructed with isSelectMode and
        // canSelectUnauthorized.
        getIntentData();
        // Builds a title bar with a back button and a right-hand "new" button. The first listener
        // backs out and the second opens the add page; the right button is then looked up by id in
        // the bar's custom view.
        imageViewActionAdd = (Button) (actionBar = SiActionBar.getTitleBackButtonActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                jumpToAdd();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.insurance_new), getResources().getString(R.string.insurance_title))).getCustomView()
                .findViewById(R.id.buttonRight);
        insuranceList = new ArrayList<PersonInfoEntity>();
        // Closes the page when the logout broadcast arrives. It is registered in initEvent and
        // unregistered in onDestroy.
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if ("MAINACTIVITY_LOGOUT_ACTION".equals(intent.getAction())) {
                    onBackPressed();
                }
            }
        };
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initEvent() {
        // The adapter receives this activity, the shared list and the selection flags taken from
        // the intent.
        insuranceListAdapter = new InsuranceListAdapter(this, insuranceList, isSelectMode, canSelectUnauthorized);
        insuranceListView.setAdapter(insuranceListAdapter);
        // Pulling from the top reloads without the loading dialog; both load callbacks close the
        // refresh header with onRefreshComplete.
        insuranceListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新
                getInsuranceList(false);
            }

        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("MAINACTIVITY_LOGOUT_ACTION");
        registerReceiver(broadcastReceiver, filter);
        // Requested once per creation; the list itself is loaded from onResume.
        getInsuranceLimited();

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // For example, on launch isFirst is true, so getInsuranceList(true) shows the dialog;
        // coming back from the add page calls getInsuranceList(false).
        if (isFirst) {
            isFirst = false;
            getInsuranceList(true);
        } else {
            getInsuranceList(false);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onBackPressed() {
        // Marks the result as cancelled, so a caller waiting in select mode receives no member.
        this.setResult(RESULT_CANCELED);
        super.onBackPressed();
        return;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initEvent.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * 获取参数
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // Without an intent the page closes with a cancelled result, and the flags keep their
        // defaults.
        if (intent == null) {
            this.setResult(RESULT_CANCELED);
            this.finish();
            return;
        }
        isSelectMode = intent.getBooleanExtra("isSelectMode", true);
        if (isSelectMode) {
            canSelectUnauthorized = intent.getBooleanExtra("canSelectUnauthorized", false);
        }
    }

    /**
     * 获取最大数量
     */
    private void getInsuranceLimited() {
        // Builds the request proxy without a cookie store. If no proxy can be created, any running
        // refresh is ended and the request is skipped.
        InsuranceNetOperate insuranceNetOperate = new NRestAdapter<InsuranceNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).create();
        if (insuranceNetOperate == null) {
            insuranceListView.onRefreshComplete();
            return;
        }
        // Shows the loading dialog only if it is not already up.
        if (loadingDialog != null && loadingDialog.isShow() == false) {
            loadingDialog.showLoading(null);
        }
        insuranceNetOperate.getInsuranceMaxNum(new NCallback<Integer>(this, new TypeReference<Integer>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, Integer content) {
                // For example, content 5 gives limitedNum 5, while content null or -1 gives 0,
                // which jumpToAdd treats as no limit.
                if (content == null || content < 0) {
                    limitedNum = 0;
                } else {

                    limitedNum = content;
                }
                // Refreshes the list views after the limit changes.
                insuranceListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorContent,
                                  Throwable e) {
                limitedNum = 0;
                insuranceListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取信息
     */
    private void getInsuranceList(boolean isDialog) {
        // Attaches the persisted cookie store so the list request carries the stored cookies.
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate insuranceNetOperate = new NRestAdapter<InsuranceNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class)
                .setCookie(persistentCookieStore).create();
        if (insuranceNetOperate == null) {
            insuranceListView.onRefreshComplete();
            return;
        }
        // Only the first load from onResume passes true; pull-to-refresh and reloads after results
        // pass false.
        if (isDialog && loadingDialog != null && loadingDialog.isShow() == false) {
            loadingDialog.showLoading(null);
        }
        insuranceNetOperate.getList(new NCallback<List<PersonInfoEntity>>(this, new TypeReference<List<PersonInfoEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<PersonInfoEntity> content) {
                // Replaces the contents wholesale, so a member removed on the server disappears
                // here too.
                insuranceList.clear();
                insuranceList.addAll(content);
                insuranceListAdapter.notifyDataSetChanged();
                insuranceListView.onRefreshComplete();
                if (loadingDialog != null && loadingDialog.isShow() == true) {
                    loadingDialog.hideLoading();
                }
                // On an empty result the empty view gets the family-member picture and a prompt to
                // use the add button, and it is attached as the list's empty view. The
                // network-error label stays hidden.
                if (insuranceList.size() == 0) {
                    emptyNetLabel.setVisibility(View.GONE);
                    emptyLogo.setVisibility(View.VISIBLE);
                    emptyLabel.setVisibility(View.VISIBLE);
                    emptyLogo.setImageResource(R.drawable.pic_jtcy);
                    emptyLabel.setText("暂无家庭成员信息，请点击右上角\n“添加”按钮进行相应操作！");
                    insuranceListView.setEmptyView(emptyView);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorContent,
                                  Throwable e) {
                if (loadingDialog != null && loadingDialog.isShow() == true) {
                    loadingDialog.hideLoading();
                }
                // Only codes from -9 to 9 with a non-empty message are shown to the user; every
                // failure is logged and the refresh header is closed.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorContent)) {
                    Toast.makeText(InsuranceManagementActivity.this, errorContent, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(InsuranceManagementActivity.class, errorContent);
                insuranceListView.onRefreshComplete();
            }
        });
    }

    /**
     * 转到添加页面
     */
    private void jumpToAdd() {
        // For example, limitedNum 3 with 3 members is refused with a toast, while limitedNum 0
        // never blocks here.
        if (limitedNum > 0 && insuranceList.size() >= limitedNum) {
            Toast.makeText(InsuranceManagementActivity.this, getString(R.string.insurance_add_limited), Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // 是否实名认证
        if (!LoginModel.UserLevel.l2.equals(LoginModel.readUserLevel())) {
            Toast.makeText(InsuranceManagementActivity.this, getString(R.string.insurance_auth_face_err_auth), Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // Opens the base-info page in add mode; its result arrives in onActivityResult under
        // ACTIVITY_RESULT_ADD.
        Intent intent = new Intent();
        intent.putExtra("OperaterType", OperaterType.add);
        intent.setClass(this, InsuranceBaseInfoActivity.class);
        startActivityForResult(intent, ACTIVITY_RESULT_ADD);
    }

    /**
     * Public accessor for the member limit, which is 0 when none applies.
     */
    public int getLimitedNum() {
        return limitedNum;
    }

    /**
     * 修改或添加成员后更新数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and non-OK results leave the list as it is.
        if (requestCode == ACTIVITY_RESULT_ADD || requestCode == ACTIVITY_RESULT_MOD) {
            if (resultCode == RESULT_OK) {
                getInsuranceList(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the chosen member to the caller under the key "PersonInfoEntity" and closes this
     * page.
     */
    public void selectInsurance(PersonInfoEntity p) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PersonInfoEntity", p);
        data.putExtras(bundle);
        //兼容4.4
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BusProvider.getInstance().post(new AgentEvent(getIntent().getIntExtra(REQUEST_CODE, ACTIVITY_RESULT_MOD), RESULT_OK, data));
        } else {
            this.setResult(RESULT_OK, data);
        }
        this.finish();
    }

    @Override
    protected void onNewIntent(Intent paramIntent) {

        // Same login guard as initData: a signed-out user backs out, yet the extra below is still
        // checked.
        if (!LoginModel.hasLogin()) {
            onBackPressed();
        }

        // A relaunch carrying a "personInfoEntity" extra selects that member immediately and
        // finishes, returning it as selectInsurance does.
        if (paramIntent != null) {
            PersonInfoEntity personInfoEntity = (PersonInfoEntity) paramIntent
                    .getSerializableExtra("personInfoEntity");
            if (personInfoEntity != null) {
                selectInsurance(personInfoEntity);
            }
        }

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
}

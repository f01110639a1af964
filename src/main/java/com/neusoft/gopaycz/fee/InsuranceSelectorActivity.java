/*
 * Shows the signed-in user's list of people, fetched from the server, in a pull-to-refresh list,
 * and turns a chosen person into a fee authorization request that opens the fee web page. onCreate
 * runs initView, initData and initEvent in that order. Each later onResume, each pull-down and
 * each successful add or edit reloads the list into one shared list that the adapter reads. A
 * selection arrives through onNewIntent and goes to selectInsurance, which posts the person's
 * mgwId and, on a non-null reply, starts FeeWebViewActivity and finishes this page. A logout
 * broadcast or a missing login closes the page with RESULT_CANCELED.
 */
package com.neusoft.gopaycz.fee;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.fee.data.FeeAuthData;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.InsuranceBaseInfoActivity;
import com.neusoft.gopaycz.insurance.adapter.InsuranceListAdapter;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 险种列表页面
 */
public class InsuranceSelectorActivity extends SiActivity {

    public final static String REQUEST_CODE = "REQUEST_CODE";
    /**
     * Request code used by jumpToAdd; onActivityResult treats it and ACTIVITY_RESULT_MOD alike,
     * reloading the list only when the result is RESULT_OK.
     */
    public final static int ACTIVITY_RESULT_ADD = 0;
    public final static int ACTIVITY_RESULT_MOD = 1;

    /**
     * 列表界面
     */
    private PullToRefreshListView insuranceListView;
    private RelativeLayout emptyView;
    private ImageView emptyLogo;
    private TextView emptyLabel;
    private TextView emptyNetLabel;
    private ListView realListView;

    private ActionBar actionBar;
    private Button imageViewActionAdd;

    /**
     * The same list instance is handed to the adapter in initEvent and later refreshed in place,
     * so it must be created in initData before initEvent runs and must never be reassigned.
     */
    private List<PersonInfoEntity> insuranceList;
    private InsuranceListAdapter insuranceListAdapter;
    private DrugLoadingDialog loadingDialog;

    /**
     * 添加限制人数
     */
    private int limitedNum = 0;
    /**
     * 添加页操作类型
     */
    public enum OperaterType {
        add, delete, update
    }

    /**
     * 退出登录广播通知关闭页面
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * Only the first onResume loads with jump=true, so only that load can set up the empty-state
     * view.
     */
    private boolean isFirst = true;

    /**
     * Read from the intent in initData and passed to the adapter in initEvent, so the adapter sees
     * the intent's value only because initData runs first.
     */
    private boolean isSelectMode = true;  // 是否为选择模式

    /**
     * Read from the intent only when isSelectMode is true; otherwise it stays false.
     */
    private boolean canSelectUnauthorized = false; // 是否可选择未认证成员

    private String currentAid = null; // 当前成员Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_management);
        // initData needs nothing from initView, but initEvent needs the list view from initView
        // and the list and receiver from initData, so this order must hold.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        insuranceListView = (PullToRefreshListView) findViewById(R.id.insuranceListView);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        emptyLogo = (ImageView) findViewById(R.id.emptyLogo);
        emptyLabel = (TextView) findViewById(R.id.emptyLabel);
        emptyNetLabel = (TextView) findViewById(R.id.emptyNetLabel);

        realListView = insuranceListView.getRefreshableView();
        // Only a pull down from the top fires onRefresh, which reloads with jump=false; scrolling
        // stays enabled during a refresh.
        insuranceListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        insuranceListView.setScrollingWhileRefreshingEnabled(true);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);

        // 隐藏空界面
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // When not logged in the page is closed through onBackPressed, so the caller receives
        // RESULT_CANCELED.
        if (!LoginModel.hasLogin()) {
            onBackPressed();
        }
        getIntentData();
        actionBar = SiActionBar.getTitleBackButtonActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToAdd();
            }
        }, getResources().getString(R.string.insurance_new), getResources().getString(R.string.insurance_title));

        imageViewActionAdd = (Button) actionBar.getCustomView().findViewById(R.id.buttonRight);
        insuranceList = new ArrayList<PersonInfoEntity>();

        // Reacts only to the logout action string; it is registered in initEvent and unregistered
        // in onDestroy.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("MAINACTIVITY_LOGOUT_ACTION".equals(intent.getAction())) {
                    onBackPressed();
                }
            }
        };
    }

    @Override
    protected void initEvent() {
        // The mode flags are copied into the adapter once, at construction.
        insuranceListAdapter = new InsuranceListAdapter(this, insuranceList, isSelectMode, canSelectUnauthorized);
        insuranceListView.setAdapter(insuranceListAdapter);
        insuranceListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getInsuranceList(false);
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("MAINACTIVITY_LOGOUT_ACTION");
        registerReceiver(broadcastReceiver, filter);
        // The limit is fetched once per creation; until the reply arrives limitedNum stays 0,
        // which jumpToAdd treats as no limit.
        getInsuranceLimited();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first visible load is the jump=true one,
        // and returns from other pages reload quietly.
        if (isFirst) {
            isFirst = false;
            getInsuranceList(true);
        } else {
            getInsuranceList(false);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so that every close path through here (back key, logout,
        // missing login) reports a cancel.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initEvent.
        unregisterReceiver(broadcastReceiver);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            setResult(RESULT_CANCELED);
            finish();
        }
        // Defaults to select mode when the extra is absent.
        isSelectMode = intent.getBooleanExtra("isSelectMode", true);
        if (isSelectMode) {
            canSelectUnauthorized = intent.getBooleanExtra("canSelectUnauthorized", false);
        }
        currentAid = intent.getStringExtra("CurrentAid");
    }

    /**
     * 获取险种添加限制
     */
    private void getInsuranceLimited() {
        InsuranceNetOperate insuranceNetOperate = new NRestAdapter<InsuranceNetOperate>(
                this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class)
                .create();
        // If no service can be built, any running refresh animation is stopped and no request is
        // made.
        if (insuranceNetOperate == null) {
            insuranceListView.onRefreshComplete();
            return;
        }

        // The dialog is shown only if it is not already showing, so overlapping requests share one
        // dialog.
        if (loadingDialog != null) {
            if (!loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
        }

        insuranceNetOperate.getInsuranceMaxNum(new NCallback<Integer>(
                this, new TypeReference<Integer>() {
        }) {
            @Override
            public void onSuccess(int i, List<Header> list, Integer num) {
                // A null or negative count is stored as 0, meaning unlimited; for example a reply
                // of 5 allows up to 5 entries, while -1 becomes 0.
                if (num != null && num >= 0) {
                    limitedNum = num;
                } else {
                    limitedNum = 0;
                }
            }

            @Override
            public void onFailure(int i, List<Header> list, int errorCode, String errorMessage, Throwable throwable) {
                limitedNum = 0;
            }
        });
    }


    /**
     * 获取险种列表
     */
    private void getInsuranceList(final boolean jump) {
        // The persisted cookie store is attached to this request, unlike the limit request above.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate insuranceNetOperate = new NRestAdapter<InsuranceNetOperate>(
                this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class)
                .setCookie(cookieStore)
                .create();
        if (insuranceNetOperate == null) {
            insuranceListView.onRefreshComplete();
            return;
        }

        if (loadingDialog != null) {
            if (!loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
        }

        insuranceNetOperate.getList(new NCallback<List<PersonInfoEntity>>(
                this, new TypeReference<List<PersonInfoEntity>>() {
        }) {
            @Override
            public void onSuccess(int i, List<Header> list, List<PersonInfoEntity> personInfoEntities) {
                // The contents are replaced in place so the adapter's reference stays valid before
                // it is notified.
                insuranceList.clear();
                insuranceList.addAll(personInfoEntities);
                insuranceListAdapter.notifyDataSetChanged();
                insuranceListView.onRefreshComplete();

                if (loadingDialog != null) {
                    if (loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }

                // The empty view is configured and attached only on the jump=true load when it
                // returns no entries; once attached, the list widget decides when to show it.
                if (jump && insuranceList.size() == 0) {
                    emptyNetLabel.setVisibility(View.GONE);
                    emptyLogo.setVisibility(View.VISIBLE);
                    emptyLabel.setVisibility(View.VISIBLE);
                    emptyLogo.setImageResource(R.drawable.pic_jtcy);
                    emptyLabel.setText("暂无家庭成员信息，请点击右上角\n“添加”按钮进行相应操作！");
                    insuranceListView.setEmptyView(emptyView);
                }
            }

            @Override
            public void onFailure(int i, List<Header> list, int errorCode, String errorMessage, Throwable throwable) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }

                // Only codes from -9 to 9 with a non-empty message are shown to the user; for
                // example code 3 shows a toast and code 404 is only logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(InsuranceSelectorActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(InsuranceSelectorActivity.class, errorMessage);
                insuranceListView.onRefreshComplete();
            }
        });
    }

    private void jumpToAdd() {
        // A positive limit blocks adding once the list is full: with a limit of 3 and 3 entries a
        // toast appears, while a limit of 0 always opens the add page.
        if (limitedNum > 0 && insuranceList.size() >= limitedNum) {
            Toast.makeText(this, getString(R.string.insurance_add_limited), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            // The enum goes in as a Serializable extra for the add page to read.
            intent.putExtra("OperaterType", OperaterType.add);
            intent.setClass(this, InsuranceBaseInfoActivity.class);
            startActivityForResult(intent, ACTIVITY_RESULT_ADD);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes reload on success; other codes fall through to super unchanged.
        switch (requestCode) {
            case ACTIVITY_RESULT_ADD:
            case ACTIVITY_RESULT_MOD:
                if (resultCode == RESULT_OK) {
                    getInsuranceList(false);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选中后调用授权接口并跳转网页
     */
    public void selectInsurance(PersonInfoEntity personInfoEntity) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NetOperate netOperate = new NRestAdapter<NetOperate>(
                this, HttpHelper.loadBaseHttpUrl(this), NetOperate.class)
                .setCookie(cookieStore)
                .create();
        if (netOperate == null) {
            insuranceListView.onRefreshComplete();
            return;
        }
        if (loadingDialog != null) {
            if (!loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
        }

        // The person's mgwId fills the {cardid} segment of the auth path.
        netOperate.getAuthData(personInfoEntity.getMgwId(), new NCallback<FeeAuthData>(
                this, new TypeReference<FeeAuthData>() {
        }) {
            @Override
            public void onSuccess(int i, List<Header> list, FeeAuthData feeAuthData) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }

                // A null reply only hides the dialog and leaves the user on this list.
                if(feeAuthData != null) {
                    Intent intent = new Intent();
                    intent.putExtra("TITLE", getString(R.string.main_menu_fee));
                    intent.setClass(InsuranceSelectorActivity.this,  FeeWebViewActivity.class);
                    startActivity(intent);
                    // The selector is finished after the web page starts, so going back from the
                    // web page skips this list.
                    InsuranceSelectorActivity.this.finish();
                }
            }

            @Override
            public void onFailure(int i, List<Header> list, int errorCode, String errorMessage, Throwable throwable) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(InsuranceSelectorActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(InsuranceSelectorActivity.class, errorMessage);
                insuranceListView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A selection arrives as a new intent carrying a serialized "personInfoEntity"; without a
        // login the page closes instead, and an intent without that extra is ignored.
        if (!LoginModel.hasLogin()) {
            onBackPressed();
            return;
        }

        if (intent != null) {
            PersonInfoEntity personInfoEntity = (PersonInfoEntity) intent.getSerializableExtra("personInfoEntity");
            if (personInfoEntity != null) {
                selectInsurance(personInfoEntity);
            }
        }
    }

    /**
     * POSTs the card id as a path segment and delivers the reply parsed as FeeAuthData to the
     * callback.
     */
    public interface NetOperate {
        @POST("/feeCost/v1.0/getAuthData/{cardid}.do")
        void getAuthData(@Path("cardid") String cardId, NCallback<FeeAuthData> authDataNCallback);
    }
}

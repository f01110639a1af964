/*
 * Handles an order whose payable amount is zero: it shows order details from the Intent and, as
 * soon as the page is created, asks the server to settle the order without any payment step.
 * initEvent triggers directZeroPay, which builds a REST client with persisted cookies, shows a
 * loading dialog and sends the order id and type. On a non-null success response it forwards the
 * same details to PayResultActivity and finishes; on failure it may toast the server message and
 * leaves through onBackPressed, which relaunches the calling screen or HomeActivity with
 * CLEAR_TOP.
 */
package com.neusoft.gopaycz.payment.medicare;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.function.payment.payment.data.WalletPayReqData;
import com.neusoft.gopaycz.home.HomeActivity;

import java.util.List;

import retrofit.client.Header;

/**
 * 功  能：支付-0元页
 */
public class ZeroPayActivity extends SiActivity {
    public NBSTraceUnit _nbs_trace;
    private TextView textViewTn;
    private TextView textViewName;
    private TextView textViewTotal;
    private RelativeLayout layoutWarmly;
    private TextView textViewWarmlyContent;

    private String tn;
    private String orderName;
    private String orderAmt;
    private OrderType orderType;
    private String orderId;
    private Class fromActivity = null;
    /**
     * Created in initView; directZeroPay checks it for null and for its current visibility before
     * showing or hiding it.
     */
    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_zeropay);
        initView();
        // initData must precede initEvent because the request sends orderId and orderType, which
        // getIntentData reads.
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        textViewTn = (TextView) findViewById(R.id.textViewTn);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        layoutWarmly = (RelativeLayout) findViewById(R.id.layoutWarmly);
        textViewWarmlyContent = (TextView) findViewById(R.id.textViewWarmlyContent);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        getIntentData();

        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_payresult_waiting_title));// 标题栏
        textViewTn.setText(tn);
        textViewName.setText(orderName);
        textViewTotal.setText(orderAmt);
    }

    @Override
    protected void initEvent() {
        // The settlement request starts on creation with no user action.
        directZeroPay();
    }

    @Override
    public void onBackPressed() {
        processCompletion();
        super.onBackPressed();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Only orderType and orderId go into the request; tn, orderName and orderAmt are shown
        // here and forwarded to the result page.
        orderType = (OrderType) intent.getSerializableExtra("orderType");
        orderId = intent.getStringExtra("orderId");
        tn = intent.getStringExtra("tn");
        orderName = intent.getStringExtra("orderName");
        orderAmt = intent.getStringExtra("orderAmt");
        fromActivity = (Class) intent.getSerializableExtra("activity");
    }

    /**
     * 直接0元支付
     */
    private void directZeroPay() {
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        // Builds a FetchInfo client against the base URL from HttpHelper, with the persisted
        // cookie store attached to its requests.
        PayOnlineActivity.FetchInfo fetchInfo = new NRestAdapter<PayOnlineActivity.FetchInfo>(this,
                HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class)
                .setCookie(persistentCookieStore).create();
        // If no client could be built, neither the dialog nor the request is started and the page
        // keeps showing the details.
        if (fetchInfo == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        WalletPayReqData walletPayReqData = new WalletPayReqData();
        walletPayReqData.setOrderId(orderId);
        walletPayReqData.setOrderType(orderType);

        fetchInfo.directZeroPay(walletPayReqData, new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null body only hides the dialog; the page stays open with no navigation.
                if (response != null) {
                    showPaySuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int nResultCode, String nResultMsg, Throwable
                    throwable) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Shows the server message only for result codes strictly between -10 and 10 with
                // a non-empty text: 5 with a message shows a toast, while -10 or 12 do not; the
                // message is logged in every case.
                if (nResultCode > -10 && nResultCode < 10 && StrUtil.isNotEmpty(nResultMsg)) {
                    Toast.makeText(ZeroPayActivity.this, nResultMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("ZeroPayActivity", nResultMsg);
                // Every failure sends the user back to the calling screen and finishes this page.
                onBackPressed();
            }
        });
    }

    /**
     * Uses the same extra keys that PayResultActivity.getIntentData reads.
     */
    private void showPaySuccess() {
        Intent intent = new Intent();
        intent.putExtra("tn", tn);
        intent.putExtra("orderName", orderName);
        intent.putExtra("orderAmt", orderAmt);
        intent.putExtra("activity", fromActivity);
        // For inPrePay orders the result page shows only its OK button; for other types the extra
        // is left out, so it defaults to true there.
        if (orderType == OrderType.inPrePay) {
            intent.putExtra("showOrderManage", false);
        }
        intent.setClass(this, PayResultActivity.class);
        startActivity(intent);
        // Finishing keeps back navigation on the result page from returning here and sending the
        // request again.
        this.finish();
    }

    /**
     * Falls back to HomeActivity when no caller was given and uses CLEAR_TOP so that any screens
     * above an existing instance of it are removed.
     */
    private void processCompletion() {
        if (fromActivity == null)
            fromActivity = HomeActivity.class;
        Intent intent = new Intent();
        intent.setClass(this, fromActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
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
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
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

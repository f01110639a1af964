/*
 * Fetches a commercial insurance order's presettlement and leads on to paying it. onCreate calls
 * initView, then initData, which reads orderId and fromActivity from the intent and sets the
 * action bar, then initEvent, which wires the confirm button and starts the preSettle request. A
 * successful preSettle stores the response in preData and fills the views and the button label; a
 * failure shows the message and closes the page. Confirm opens PayInsuranceCmclActivity for a
 * result with orderId and preData, and onActivityResult either shows the result screen or
 * re-enables the button. Back goes to fromActivity, or HomeActivity when none was given.
 */
package com.neusoft.gopaycz.commercial;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.neusoft.gopaycz.commercial.net.CommercialNetOperate;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.payment.payment.data.OrderPayment;
import com.neusoft.gopaycz.home.HomeActivity;

import java.math.BigDecimal;
import java.util.List;

import retrofit.client.Header;

/*
 * 商保订单预结算
 */
public class PayOnlineCmclActivity extends SiActivity {
    //NBS..[miniBegin]
    public NBSTraceUnit _nbs_trace;
    //..miniEnd[NBS]

    //待支付订单ID
    private String orderId;
    /**
     * Null until preSettle succeeds; it is then shown by updateView and passed to the pay screen.
     */
    private OrderPayment preData;
    private Class fromActivity = null;

    /**
     * Starts at 0 and keeps that value if the response has no insurance amount. The button label
     * and the result screen both use it.
     */
    private BigDecimal siPayAmt = new BigDecimal(0);//医保支付金额
    /**
     * Total from the last presettle, or 0 when the response has none.
     */
    private BigDecimal totalPayAmt = new BigDecimal(0);


    private DrugLoadingDialog loadingDialog;

    private TextView textViewOrg;
    private TextView textViewTn;
    private TextView textViewName;
    private TextView textViewOrgAccount;
    private TextView textViewOrderTotcost;
    private TextView textViewOrderSicost;
    private TextView textViewOrderOwncost;
    /**
     * Made clickable again only when the pay screen returns RESULT_CANCELED.
     */
    private Button buttonOkay;//确认

    //商保支付页请求码
    public static final int REQUEST_CODE_PAY_INSURANCE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //NBS..[miniBegin]
        NBSTraceEngine.startTracing(this.getClass().getName());
        //..miniEnd[NBS]
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_cmcl);
        initView();
        // initData must run before initEvent, because initEvent starts the request that uses
        // orderId.
        initData();
        initEvent();
        //NBS..[miniBegin]
        NBSAppInstrumentation.activityCreateEndIns();
        //..miniEnd[NBS]
    }

    @Override
    protected void initView() {
        textViewOrg = (TextView) findViewById(R.id.textViewOrg);
        textViewTn = (TextView) findViewById(R.id.textViewTn);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewOrgAccount = (TextView) findViewById(R.id.textViewOrgAccount);
        textViewOrderTotcost = (TextView) findViewById(R.id.textViewOrderTotcost);
        textViewOrderSicost = (TextView) findViewById(R.id.textViewOrderSicost);
        textViewOrderOwncost = (TextView) findViewById(R.id.textViewOrderOwncost);
        buttonOkay = (Button) findViewById(R.id.buttonOkay);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        //获取启动参数
        getIntentData();

        //------ActionBar设置-----------------
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //NBS..[miniBegin]
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //..miniEnd[NBS]
                onBackPressed();
                //NBS..[miniBegin]
                NBSActionInstrumentation.onClickEventExit();
                //..miniEnd[NBS]
            }
        }, getResources().getString(R.string.activity_payonline_presettle));
    }

    @Override
    protected void initEvent() {
        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //NBS..[miniBegin]
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //..miniEnd[NBS]
                //防二次点击缓冲
                buttonOkay.setClickable(false);

                //跳转商保支付
                Intent intent = new Intent();
                intent.putExtra("activity", fromActivity);
                intent.putExtra("orderId", orderId);
                // PayInsuranceCmclActivity closes itself with RESULT_CANCELED if this extra is
                // null.
                intent.putExtra("orderPayment", preData);
                intent.setClass(PayOnlineCmclActivity.this, PayInsuranceCmclActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PAY_INSURANCE);
                //NBS..[miniBegin]
                NBSActionInstrumentation.onClickEventExit();
                //..miniEnd[NBS]
            }
        });

        //刷新订单信息
        getMedicareMsg();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored. RESULT_OK shows the result screen and finishes while
        // the button stays disabled; RESULT_CANCELED re-enables it. Any other result code leaves
        // it disabled.
        if (requestCode == REQUEST_CODE_PAY_INSURANCE) {
            if (resultCode == RESULT_OK) {
                //显示钱包支付成功
                showPaySuccess();
                buttonOkay.setClickable(false);
            } else if (resultCode == RESULT_CANCELED) {
                buttonOkay.setClickable(true);
            }
        }
    }

    /**
     * 网络订单信息
     */
    private void getMedicareMsg() {
        // Same adapter pattern as the pay screen. A null adapter returns without a request and
        // leaves the order views empty.
        PersistentCookieStore mCookie = new PersistentCookieStore(this);
        CommercialNetOperate operate = new NRestAdapter
                <CommercialNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), CommercialNetOperate.class)
                .setCookie(mCookie)
                .create();
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        operate.preSettle(orderId, new NCallback<OrderPayment>(this, OrderPayment.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, OrderPayment response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null response hides the indicator but leaves preData and the views unfilled.
                if (response != null) {
                    preData = response;
                    updateView();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable e) {
                LogUtil.e("PayOnlineCmclActivity", msg);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // On failure the server message is toasted and the page just finishes, without the
                // navigation to fromActivity that back press does.
                showToast(msg);
                finish();
            }
        });
    }

    /**
     * 医保预结算刷新UI
     */
    private void updateView() {
        textViewOrg.setText(preData.getClientName());
        textViewTn.setText(preData.getOrderNo());
        textViewName.setText(preData.getExt());

        // Each amount shows the placeholder text "未知" when the field is null, and otherwise goes
        // through its string form into a BigDecimal and the price formatter.
        textViewOrderTotcost.setText(preData.getTotalAmt() == null ? "未知" : StrUtil.getBigDecimalStringPrice(new BigDecimal(preData.getTotalAmt().toString())));
        textViewOrderSicost.setText(preData.getSiPayAmt() == null ? "未知" : StrUtil.getBigDecimalStringPrice(new BigDecimal(preData.getSiPayAmt().toString())));
        textViewOrderOwncost.setText(preData.getOwnPayAmt() == null ? "未知" : StrUtil.getBigDecimalStringPrice(new BigDecimal(preData.getOwnPayAmt().toString())));
        // The balance uses the plain number formatter rather than the price one.
        textViewOrgAccount.setText(preData.getPrePayBalance() == null ? "未知" : StrUtil.getBigDecimalString(new BigDecimal(preData.getPrePayBalance().toString())));

        // Amounts are copied into fields for the button label and the result screen; a null value
        // keeps the previous one, initially 0.
        if (preData.getSiPayAmt() != null)//保证医保支付金额不为空
            siPayAmt = new BigDecimal(preData.getSiPayAmt().toString());
        if (preData.getTotalAmt() != null)//保证总金额不为空
            totalPayAmt = new BigDecimal(preData.getTotalAmt().toString());

        // The label is the string resource, the formatted siPayAmt and the yuan sign. With no
        // insurance amount, the number shown is 0.
        buttonOkay.setText(getString(R.string.activity_payonline_paybutton_si) + StrUtil.getBigDecimalString(siPayAmt) + "元");
        // The button is enabled and turned white only here, after presettle data has arrived.
        buttonOkay.setEnabled(true);
        buttonOkay.setTextColor(Color.WHITE);
    }

    /**
     * 获取启动参数
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // Without an intent, orderId stays null and the page stays open.
        if (intent == null) {
            return;
        }
        fromActivity = (Class) intent.getSerializableExtra("activity");
        orderId = intent.getStringExtra("orderId");
        // An empty orderId is logged and the page is told to finish, but finish does not stop the
        // rest of onCreate.
        if (StrUtil.isEmpty(orderId)) {
            LogUtil.e("PayOnlineCmclActivity", "参数传递错误！");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; processCompletion navigates back explicitly.
        processCompletion();
    }

    /**
     * 返回FromActivity跳转流程
     */
    private void processCompletion() {
        // Falls back to HomeActivity when the caller gave no "activity" extra.
        if (fromActivity == null) {
            fromActivity = HomeActivity.class;
        }
        Intent intent = new Intent();
        intent.setClass(PayOnlineCmclActivity.this, fromActivity);
        // CLEAR_TOP means that if the target is already in the task, the activities above it are
        // closed and it is brought forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 钱包支付成功提示
     */
    private void showPaySuccess() {
        Intent intent = new Intent();
        intent.putExtra("tn", textViewTn.getText().toString().trim());
        intent.putExtra("orderName", textViewName.getText().toString().trim());
        // The amount comes from siPayAmt, which is 0 if the presettle had no insurance amount.
        intent.putExtra("orderAmt", StrUtil.getBigDecimalStringPrice(siPayAmt));
        intent.putExtra("activity", fromActivity);
        intent.setClass(PayOnlineCmclActivity.this, PayResultCmclActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates; no keys are handled here.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 生命周期：页面再次启动
     */
    public void onRestart() {
        //NBS..[miniBegin]
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        //..miniEnd[NBS]
        super.onRestart();
        //NBS..[miniBegin]
        NBSAppInstrumentation.activityRestartEndIns();
        //..miniEnd[NBS]
    }

    /**
     * 生命周期：页面进入Resume
     */
    public void onResume() {
        //NBS..[miniBegin]
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        //..miniEnd[NBS]
        super.onResume();
        //NBS..[miniBegin]
        NBSAppInstrumentation.activityResumeEndIns();
        //..miniEnd[NBS]
    }

    /**
     * 生命周期：页面运行于前台可见
     */
    public void onStart() {
        //NBS..[miniBegin]
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        //..miniEnd[NBS]
        super.onStart();
        //NBS..[miniBegin]
        NBSAppInstrumentation.activityStartEndIns();
        //..miniEnd[NBS]
    }

    /**
     * 生命周期：页面运行于后台
     */
    public void onStop() {
        //NBS..[miniBegin]
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        //..miniEnd[NBS]
        super.onStop();
    }
}

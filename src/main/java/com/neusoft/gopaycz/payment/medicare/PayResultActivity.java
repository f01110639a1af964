/*
 * Shows the outcome of a payment: the order number, name and amount taken from the launching
 * Intent, plus either a single OK button or an order-management panel with a highlighted tip.
 * onCreate inflates the layout, then runs initView, initData and initEvent in that order, because
 * initData fills the views that initView looks up. The OK, close and title-bar back buttons, like
 * the back key, all go through onBackPressed, which first relaunches the class from the "activity"
 * extra (or HomeActivity) with CLEAR_TOP and then finishes this page. The show-order button skips
 * that path and opens HomeActivity asking for order management instead.
 */
package com.neusoft.gopaycz.payment.medicare;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.home.HomeActivity;

/**
 * 功  能：支付结果页
 */
public class PayResultActivity extends SiActivity {
    public NBSTraceUnit _nbs_trace;
    private Button buttonOk;
    private Button buttonClose;
    private Button buttonShowOrder;
    private TextView textViewTn;
    private TextView textViewName;
    private TextView textViewTotal;
    private LinearLayout layoutShowOrder;
    private RelativeLayout layoutWarmly;
    private TextView textViewWarmlyContent;

    private String tn;
    private String orderName;
    private String orderAmt;
    /**
     * Screen to return to, read from the "activity" extra; when it stays null, processCompletion
     * falls back to HomeActivity.
     */
    private Class fromActivity = null;
    /**
     * Defaults to true, so with no Intent or no extra the order-management panel shows and the OK
     * button is hidden; ZeroPayActivity sends false for inPrePay orders.
     */
    private boolean showOrderManage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        textViewTn = (TextView) findViewById(R.id.textViewTn);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        buttonOk = (Button) findViewById(R.id.buttonOk);
        layoutShowOrder = (LinearLayout) findViewById(R.id.layoutShowOrder);
        buttonClose = (Button) findViewById(R.id.buttonClose);
        buttonShowOrder = (Button) findViewById(R.id.buttonShowOrder);
        layoutWarmly = (RelativeLayout) findViewById(R.id.layoutWarmly);
        textViewWarmlyContent = (TextView) findViewById(R.id.textViewWarmlyContent);
    }

    @Override
    protected void initData() {
        // Must run before the setText and visibility calls below, since they read the fields it
        // fills.
        getIntentData();

        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_payresult_title));// 标题栏
        textViewTn.setText(tn);
        textViewName.setText(orderName);
        textViewTotal.setText(orderAmt);
        // The flag picks one layout: true hides OK and shows the panel and tip; false shows only
        // the OK button.
        buttonOk.setVisibility(showOrderManage ? View.GONE : View.VISIBLE);
        layoutShowOrder.setVisibility(showOrderManage ? View.VISIBLE : View.GONE);
        layoutWarmly.setVisibility(showOrderManage ? View.VISIBLE : View.GONE);
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.activity_payresult_tip));
        // Colors characters 10 to 13 (the end index 14 is exclusive) of the tip text; setSpan
        // throws IndexOutOfBoundsException if the string resource is shorter than the largest end
        // index, 22.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_orginal)), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Second highlighted run covers characters 16 to 21.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_orginal)), 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewWarmlyContent.setText(builder);
    }

    @Override
    protected void initEvent() {
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Opens HomeActivity with showOrderManage set to true; CLEAR_TOP removes the screens
        // stacked above an existing HomeActivity, and finish drops this page, so processCompletion
        // is not called on this path.
        buttonShowOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                intent.setClass(PayResultActivity.this, HomeActivity.class);
                intent.putExtra("showOrderManage", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PayResultActivity.this.startActivity(intent);
                PayResultActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The return screen is started before super finishes this activity, so leaving by back
        // always lands on fromActivity or HomeActivity.
        processCompletion();
        super.onBackPressed();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Without an Intent every field keeps its default: null texts and showOrderManage true.
        if (intent == null) {
            return;
        }
        tn = intent.getStringExtra("tn");
        orderName = intent.getStringExtra("orderName");
        orderAmt = intent.getStringExtra("orderAmt");
        fromActivity = (Class) intent.getSerializableExtra("activity");
        showOrderManage = intent.getBooleanExtra("showOrderManage", true);
        // A missing amount only raises a toast; the page still renders whatever values it has.
        if (orderAmt == null)
            showErrorView();
    }

    private void showErrorView() {
        Toast.makeText(this, getResources().getString(R.string.activity_order_result_error), Toast.LENGTH_LONG).show();
    }

    /**
     * Starts the return screen with CLEAR_TOP so that any screens above an existing instance of it
     * are removed; it does not finish this activity itself.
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

    /**
     * The lifecycle overrides below only wrap the superclass calls with tracing hooks.
     */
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

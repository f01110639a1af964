/*
 * Shows the result of a payment: it reads the tn, order name and amount from the launching intent
 * and shows them in three text views. The OK button, the action-bar back arrow and the back key
 * all go through onBackPressed. That method first starts the activity named in the "activity"
 * extra, or HomeActivity if there is none, with FLAG_ACTIVITY_CLEAR_TOP, and then lets the base
 * class finish this screen. Each lifecycle override wraps its super call in instrumentation calls.
 */
package com.neusoft.gopaycz.commercial;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
 * 支付成功页面
 */
@SuppressWarnings("all")
public class PayResultCmclActivity extends SiActivity {

    private TextView textViewTn;  //tn
    private TextView textViewName;  //商品名称
    private TextView textViewTotal;  //支付金额
    private Button buttonOk;  //确定按钮

    private String tn;  //tn
    private String orderName;  //商品名称
    private String orderAmt;  //商品价格
    private Class fromActivity = null;//跳转来自

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the base activity's setup is inside the traced
        // span.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_payment_result_cmcl);
        // The order matters: initData writes text into the views that initView looks up, so
        // swapping these calls would throw a NullPointerException.
        this.initView();
        this.initData();
        this.initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {

        this.textViewTn = (TextView) this.findViewById(R.id.textViewTn);
        this.textViewName = (TextView) this.findViewById(R.id.textViewName);
        this.textViewTotal = (TextView) this.findViewById(R.id.textViewTotal);
        this.buttonOk = (Button) this.findViewById(R.id.buttonOk);
    }

    @Override
    protected void initData() {

        // The intent fields must be filled before the setText calls below, which pass tn,
        // orderName and orderAmt through as they are, including null.
        this.getIntentData();

        SiActionBar.getTitleAndBackActionBar(this.getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                PayResultCmclActivity.this.onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, this.getResources().getString(R.string.activity_payresult_title));

        this.textViewTn.setText(this.tn);
        this.textViewName.setText(this.orderName);
        this.textViewTotal.setText(this.orderAmt);
    }

    @Override
    protected void initEvent() {

        this.buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                PayResultCmclActivity.this.onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The target activity is started before super.onBackPressed finishes this one, so the user
        // lands on the source screen or on HomeActivity instead of the previous back-stack entry.
        this.processCompletion();
        super.onBackPressed();
    }


    /**
     * 跳转参数处理
     */
    private void getIntentData() {

        Intent intent = this.getIntent();
        // With no intent, every field stays null and the method returns before the amount check,
        // so no error toast appears and processCompletion later falls back to HomeActivity.
        if (intent == null) {
            return;
        }
        this.tn = intent.getStringExtra("tn");
        this.orderName = intent.getStringExtra("orderName");
        this.orderAmt = intent.getStringExtra("orderAmt");
        // The caller passes a Class object, which is Serializable, as the "activity" extra; a
        // value of any other type would fail this cast.
        this.fromActivity = (Class) intent.getSerializableExtra("activity");

        // Only a missing amount triggers the error toast; a null tn or name is still shown without
        // any warning.
        if (this.orderAmt == null) {
            this.showErrorView();
        }

    }


    /**
     * 订单查询调用失败
     */
    private void showErrorView() {
        Toast.makeText(this, this.getResources().getString(R.string.activity_order_result_error), Toast.LENGTH_LONG).show();
    }


    /**
     * 若没有从哪个界面来的信息，则默认到首页
     * 若从某一个界面来，则从哪里来就跳转哪里去
     */
    private void processCompletion() {
        // The fallback is written back into the field, so later calls reuse HomeActivity.
        if (this.fromActivity == null) {
            this.fromActivity = HomeActivity.class;
        }

        Intent intent = new Intent();
        intent.setClass(this, this.fromActivity);
        // CLEAR_TOP means that if the target already sits in the task, every activity above it is
        // finished and the user returns to that instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates unchanged, so key handling is the same as in the base class.
        return super.onKeyDown(keyCode, event);
    }




	public NBSTraceUnit _nbs_trace;
	           public void onRestart() {
	NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
	super.onRestart();
	NBSAppInstrumentation.activityRestartEndIns();
	       }

	
	public void onResume() {
	NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
	super.onResume();
	NBSAppInstrumentation.activityResumeEndIns();
	}

	
	public void onStart() {
	NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
	super.onStart();
	NBSAppInstrumentation.activityStartEndIns();
	}

	
	public void onStop() {
	NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
	super.onStop();
	}

}

/*
 * Lets the user choose between online payment and payment on delivery, then returns the choice to
 * the calling screen. The launch intent gives the allowed methods ("paymentType": 0 on delivery
 * only, 1 online only, 2 both) and an optional current choice (1 on delivery, 2 online). The two
 * radio buttons are not in a group, so their listeners keep them mutually exclusive, and each row
 * layout forwards its click to its button. Okay returns 2 for online or 1 for delivery under
 * PAYMENT_TYPE with RESULT_OK and closes.
 */
package com.neusoft.gopaycz.store.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

public class OrderPayMethodActivity extends SiActivity {

    /**
     * The same key name is read as the allowed-methods input and written as the chosen-method
     * output.
     */
    public static final String PAYMENT_TYPE = "paymentType";
    public static final String CURRENT_PAYMENT_TYPE = "currentPaymentType";

    public NBSTraceUnit _nbs_trace;

    private RadioButton radioButtonOnline;
    private RadioButton radioButtonOffline;
    private RelativeLayout layoutOnline;
    private RelativeLayout layoutOffline;
    private View viewSplit;

    private Button buttonOkay;

    /**
     * Allowed methods as a string code, "0", "1" or "2", compared by the switch in initEvent.
     */
    private String method;
    /**
     * Preselected method from the caller: 1 on delivery, 2 online, or -1 when none was passed.
     */
    private int payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_paymethod);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        radioButtonOnline = (RadioButton) findViewById(R.id.radioButtonOnline);
        radioButtonOffline = (RadioButton) findViewById(R.id.radioButtonOffline);
        layoutOnline = (RelativeLayout) findViewById(R.id.layoutOnline);
        layoutOffline = (RelativeLayout) findViewById(R.id.layoutOffline);
        viewSplit = findViewById(R.id.viewSplit);
        buttonOkay = (Button)findViewById(R.id.buttonOkay);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_order_paymethod_title));

        // Must run before initEvent, which reads method and payType when it sets up the buttons.
        getIntentData();
    }

    @Override
    protected void initEvent() {
        //为各控件绑定事件监听
        radioButtonOnline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking online clears offline; that listener then sets online to true, which it
                // already is, so no further change fires and the two listeners stop.
                radioButtonOffline.setChecked(!isChecked);
            }
        });

        radioButtonOffline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                radioButtonOnline.setChecked(!isChecked);
            }
        });

        layoutOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Delivers the click to the radio button so a tap anywhere on the row checks it
                // and fires the listeners above.
                radioButtonOnline.performClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        layoutOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                radioButtonOffline.performClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The results match the payType codes: 2 means online, 1 means on delivery.
                if (radioButtonOnline.isChecked()){
                    chooseFinished(2);
                } else if (radioButtonOffline.isChecked()){
                    chooseFinished(1);
                } else{
                    // Reached only when neither button is checked, which happens when method is
                    // outside "0" to "2" and the switch below leaves both buttons unchanged.
                    Toast.makeText(OrderPayMethodActivity.this, R.string.activity_order_paymethod_title_hint, Toast.LENGTH_LONG).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Runs after the listeners are attached, so the setChecked calls here also update the
        // other button.
        switch (method){
            case "0": //只能货到交款
                layoutOnline.setVisibility(View.GONE);
                radioButtonOnline.setVisibility(View.GONE);
                // With only one method allowed, its button is checked and the other row, button
                // and divider are hidden, so Okay always returns that method.
                radioButtonOffline.setChecked(true);
                viewSplit.setVisibility(View.GONE);
                break;
            case "1": //只能在线交款
                layoutOffline.setVisibility(View.GONE);
                radioButtonOffline.setVisibility(View.GONE);
                radioButtonOnline.setChecked(true);
                viewSplit.setVisibility(View.GONE);
                break;
            case "2": //可以在线和货到都支持
                // When both methods are allowed, the caller's choice is restored; -1 or any other
                // value falls back to online.
                if (payType == 1){
                    radioButtonOffline.setChecked(true);
                } else if (payType == 2){
                    radioButtonOnline.setChecked(true);
                } else{
                    radioButtonOnline.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    //取得传入数据
    private void getIntentData(){
        Intent intent = getIntent();
        if (intent == null){
            return;
        }
        // A missing extra reads as 0, which limits the screen to payment on delivery.
        method = Integer.toString(intent.getIntExtra("paymentType", 0));
        payType = intent.getIntExtra(CURRENT_PAYMENT_TYPE, -1);
    }

    //设定返回值
    private void chooseFinished(int type){//返回结果
        // The returned intent carries only the chosen code; the caller receives it with RESULT_OK,
        // and leaving with back does not set this result.
        Intent intent = new Intent();
        intent.putExtra(PAYMENT_TYPE, type);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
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

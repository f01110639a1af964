/*
 * Collects the amount for an inpatient prepayment, submits it as an order and hands the returned
 * order to the online payment screen. onCreate runs initView, initData and initEvent in that
 * order; initData reads the intent extras through getIntentData and closes the screen when no
 * inpatient record arrived. Six shortcut buttons and free typing both fill the amount field, whose
 * text watcher enables the submit button only for a positive decimal. Submitting builds an
 * InPrePayAddDto from the intent data and the amount, shows the loading dialog, and on a non-null
 * reply opens PayOnlineActivity and finishes this screen.
 */
package com.neusoft.gopaycz.inhospital;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.inhospital.data.HisInPrePayEntity;
import com.neusoft.gopaycz.inhospital.data.InPrePayAddDto;
import com.neusoft.gopaycz.inhospital.data.QueryInPatientResponse;
import com.neusoft.gopaycz.inhospital.net.InHosNetOperate;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.payment.medicare.PayOnlineActivity;

import java.math.BigDecimal;
import java.util.List;

import retrofit.client.Header;

/**
 * 住院缴费
 */
public class InHosToPayActivity extends SiActivity {
    public NBSTraceUnit _nbs_trace;
    private TextView textViewCode; //住院号
    private TextView textViewName; //患者姓名
    private Button buttonM1; //金额1
    private Button buttonM2; //金额2
    private Button buttonM3; //金额3
    private Button buttonM4; //金额4
    private Button buttonM5; //金额5
    private Button buttonM6; //金额6
    /**
     * Index i feeds buttonM(i+1): the button label gets "元" appended, but only the bare digits go
     * into the amount field, e.g. buttonM3 shows "3000元" and writes "3000".
     */
    private final String [] shortCut = {"1000","2000","3000","4000","5000","6000"}; //记录金额
    private EditText editTextAmt; //缴费金额
    private Button buttonSubmit; //下一步
    private DrugLoadingDialog loadingDialog;

    /**
     * Required extra: getIntentData finishes the screen when it is null. submitOrder sends it as
     * the DTO's person id and payOrder forwards it to the payment screen.
     */
    private String currentAid; //统筹区域
    /**
     * Kept as a string from the intent; submitOrder converts it with Long.parseLong, so a
     * non-numeric value throws NumberFormatException there.
     */
    private String hosid; //医院ID
    private QueryInPatientResponse response; //住院信息
    /**
     * Not checked for null by getIntentData; it is only forwarded to the payment screen in
     * payOrder.
     */
    private PersonInfoEntity personInfoEntity; //个人信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inhos_pay);
        // Order matters: initData writes into the views that initView looked up, and initEvent
        // attaches listeners to them. finish() does not return from onCreate, so these calls still
        // run after initData closes the screen.
        this.initView();
        this.initData();
        this.initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        this.textViewCode = (TextView)this.findViewById(R.id.textViewCode);
        this.textViewName = (TextView)this.findViewById(R.id.textViewName);
        this.buttonM1 = (Button)this.findViewById(R.id.buttonM1);
        this.buttonM2 = (Button)this.findViewById(R.id.buttonM2);
        this.buttonM3 = (Button)this.findViewById(R.id.buttonM3);
        this.buttonM4 = (Button)this.findViewById(R.id.buttonM4);
        this.buttonM5 = (Button)this.findViewById(R.id.buttonM5);
        this.buttonM6 = (Button)this.findViewById(R.id.buttonM6);
        this.editTextAmt = (EditText)this.findViewById(R.id.editTextAmt);
        this.buttonSubmit = (Button)this.findViewById(R.id.buttonSubmit);
        // Created once and reused across submits; submitOrder and both callbacks check isShow so
        // it is neither shown twice nor hidden when already hidden.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        this.getIntentData();
        // Covers a null intent, where getIntentData returns early without finishing; returning
        // here also skips the lines below that would dereference the null response.
        if(this.response == null){
            this.finish();
            return;
        }
        SiActionBar.getTitleAndBackActionBar(this.getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, this.getResources().getString(R.string.activity_inhos_history_title));
        this.textViewCode.setText(this.response.getInHosNo()); //填充数据
        this.textViewName.setText(this.response.getName()); //填充患者姓名

        this.buttonM1.setText(this.shortCut[0]+"元");
        this.buttonM2.setText(this.shortCut[1]+"元");
        this.buttonM3.setText(this.shortCut[2]+"元");
        this.buttonM4.setText(this.shortCut[3]+"元");
        this.buttonM5.setText(this.shortCut[4]+"元");
        this.buttonM6.setText(this.shortCut[5]+"元");

        // The field starts empty, so submit stays disabled until the text watcher sees a positive
        // amount.
        this.buttonSubmit.setEnabled(false);
    }

    @Override
    protected void initEvent() {
        this.buttonM1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                InHosToPayActivity.this.editTextAmt.setText(InHosToPayActivity.this.shortCut[0]);
                // setText fires afterTextChanged, so a shortcut tap also enables submit; the
                // selection puts the cursor after the last digit, e.g. position 4 for "1000".
                InHosToPayActivity.this.editTextAmt.setSelection(InHosToPayActivity.this.shortCut[0].length()); //光标移到末尾
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.buttonM2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                InHosToPayActivity.this.editTextAmt.setText(InHosToPayActivity.this.shortCut[1]);
                InHosToPayActivity.this.editTextAmt.setSelection(InHosToPayActivity.this.shortCut[1].length()); //光标移到末尾
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.buttonM3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                InHosToPayActivity.this.editTextAmt.setText(InHosToPayActivity.this.shortCut[2]);
                InHosToPayActivity.this.editTextAmt.setSelection(InHosToPayActivity.this.shortCut[2].length()); //光标移到末尾
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.buttonM4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                InHosToPayActivity.this.editTextAmt.setText(InHosToPayActivity.this.shortCut[3]);
                InHosToPayActivity.this.editTextAmt.setSelection(InHosToPayActivity.this.shortCut[3].length()); //光标移到末尾
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.buttonM5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                InHosToPayActivity.this.editTextAmt.setText(InHosToPayActivity.this.shortCut[4]);
                InHosToPayActivity.this.editTextAmt.setSelection(InHosToPayActivity.this.shortCut[4].length()); //光标移到末尾
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.buttonM6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                InHosToPayActivity.this.editTextAmt.setText(InHosToPayActivity.this.shortCut[5]);
                InHosToPayActivity.this.editTextAmt.setSelection(InHosToPayActivity.this.shortCut[5].length()); //光标移到末尾
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.editTextAmt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Traced examples: "" or "0" disable submit, "0.5" enables it, "-5" parses but is
                // not positive so it disables, and "." or text with spaces throws
                // NumberFormatException and disables. The text is not trimmed here.
                if(StrUtil.isNotEmpty(s.toString())){
                    BigDecimal inputData;
                    try{
                        inputData = new BigDecimal(s.toString());
                    }catch(NumberFormatException e){
                        InHosToPayActivity.this.buttonSubmit.setEnabled(false);
                        return;
                    }
                    if(inputData.compareTo(BigDecimal.ZERO)>0){
                        InHosToPayActivity.this.buttonSubmit.setEnabled(true);
                    }else{
                        InHosToPayActivity.this.buttonSubmit.setEnabled(false);
                    }
                }else{
                    InHosToPayActivity.this.buttonSubmit.setEnabled(false);
                }
            }
        });
        this.buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Submit is enabled only after the untrimmed text parsed as positive, so this
                // parse sees that same value; the two toasts cover reaching here with empty or
                // non-positive text.
                String inputData = InHosToPayActivity.this.editTextAmt.getText().toString().trim();
                if(StrUtil.isNotEmpty(inputData)){
                    BigDecimal iTempData = new BigDecimal(inputData);
                    if(iTempData.compareTo(BigDecimal.ZERO)>0){
                        // The trimmed string goes to the server as typed, e.g. "1000.50" keeps its
                        // two decimals, rather than the parsed BigDecimal.
                        InHosToPayActivity.this.submitOrder(inputData); //提交订单
                    }else{
                        Toast.makeText(InHosToPayActivity.this,InHosToPayActivity.this.getString(R.string.activity_inhos_pay_submit_err),Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(InHosToPayActivity.this,InHosToPayActivity.this.getString(R.string.activity_inhos_pay_submit_err),Toast.LENGTH_LONG).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 从intent取数据
     */
    private void getIntentData(){
        Intent intent = this.getIntent();
        // Returning leaves every field null; initData then sees the null response and finishes the
        // screen.
        if(intent == null){
            return;
        }
        this.currentAid = intent.getStringExtra("currentAid"); //获取统筹区域
        this.hosid = intent.getStringExtra("hosid");
        this.response = (QueryInPatientResponse)intent.getSerializableExtra("response");
        this.personInfoEntity = (PersonInfoEntity)intent.getSerializableExtra("personInfoEntity");
        // Only these three extras are required; a missing personInfoEntity does not close the
        // screen.
        if(this.currentAid == null || this.hosid == null || response == null){
            this.finish();
        }
    }

    /**
     * 提交订单
     * @param inputData 提交金额
     */
    private void submitOrder(String inputData){
        // A new adapter is built for each submit, carrying the stored cookies with the request.
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        InHosNetOperate netOperate = new NRestAdapter<InHosNetOperate>(this,HttpHelper.loadBaseHttpUrl(this),InHosNetOperate.class).setCookie(persistentCookieStore).create();
        // The loading dialog is not shown yet at this point, so returning here leaves the screen
        // unchanged with no message.
        if(netOperate == null){
            return;
        }
        InPrePayAddDto subDto = new InPrePayAddDto(); //设置参数
        subDto.setPatientInfo(this.response);
        subDto.setHosId(Long.parseLong(this.hosid));
        subDto.setPersonId(this.currentAid);
        subDto.setAddMoney(inputData);
        // Shown only when not already visible, so a second tap while a request is pending does not
        // stack dialogs.
        if(this.loadingDialog!=null&&!this.loadingDialog.isShow()){
            this.loadingDialog.showLoading(null);
        }
        // Both callbacks end by hiding the dialog, so it stays visible until the server answers
        // one way or the other.
        netOperate.submitOrder(subDto, new NCallback<HisInPrePayEntity>(this,HisInPrePayEntity.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, HisInPrePayEntity hisInPrePayEntity) {
                //跳转到支付界面
                if(hisInPrePayEntity!=null){
                    // payOrder starts the payment screen and finishes this one before the dialog
                    // is hidden below. A null entity only hides the dialog, leaving the user here
                    // with no message.
                    InHosToPayActivity.this.payOrder(hisInPrePayEntity);
                }
                if(InHosToPayActivity.this.loadingDialog!=null&&InHosToPayActivity.this.loadingDialog.isShow()){
                    InHosToPayActivity.this.loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable throwable) {
                // The server message is toasted only when errorCode is between -9 and 9 inclusive.
                // Other failures are only logged, and an empty message is never toasted.
                if(errorCode>-10&&errorCode<10){
                    if(StrUtil.isNotEmpty(errorMsg)){
                        Toast.makeText(InHosToPayActivity.this,errorMsg,Toast.LENGTH_LONG).show();
                    }
                }
                // Logged for every failure, whatever the errorCode value.
                LogUtil.e("InHosToPayActivity",errorMsg);
                if(InHosToPayActivity.this.loadingDialog!=null&&InHosToPayActivity.this.loadingDialog.isShow()){
                    InHosToPayActivity.this.loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * 订单支付
     * @param entity 订单
     */
    private void payOrder(HisInPrePayEntity entity){
        // Passes the unified order id, the whole entity and entity.getSn() together with the area
        // id, the hospital id and the person info, plus HomeActivity.class, the number 2 and
        // OrderType.inPrePay; the null slots are passed as they stand.
        PayOnlineActivity.startActivityUnion(this,2, HomeActivity.class,entity.getUnifiedOrderId(),
                OrderType.inPrePay,this.currentAid,null,null,
                null,entity,null,this.hosid,
                entity.getSn(),this.personInfoEntity); //直接进入支付界面
        // Finishing removes this screen from the back stack, so leaving the payment screen does
        // not return to the amount entry.
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each instrumented lifecycle method records a begin mark before the super call and an end
     * mark after it, so the measured span covers the framework work; onStop reports the stop
     * before calling super.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}

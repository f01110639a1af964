/*
 * Resets a person's insurance password using an offline certificate number. onCreate runs
 * initView, initData and initEvent in order. getIntentData, called from initData, reads a
 * serialized PersonInfoEntity from the Intent, cancels if it is missing, and shows the name and
 * masked ID number. Submitting runs checkNull over the code and both password fields, then
 * verifyOffCode, which encrypts the new password with PasswordUtil.encryptByRSA and posts it with
 * the person's id over a cookie-backed REST client. A reply of exactly "OK" returns RESULT_OK; any
 * other reply keeps the screen open, and back press returns RESULT_CANCELED.
 */
package com.neusoft.gopaycz.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.neusoft.gopaycz.base.utils.PasswordUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.base.utils.StringUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;

import java.util.List;

import retrofit.client.Header;

/**
 * @Desc 线下证明重置密码
 */
public class InsurancePwdOfflineResetActivity extends SiActivity {

    public NBSTraceUnit _nbs_trace;
    private TextView textViewName; // 姓名
    private TextView textViewIdCard; // 身份证号
    private EditText editTextCode; // 就医证明编号
    private EditText editTextPwd; // 新密码
    private EditText editTextPwdConfirm; // 确认密码
    private Button buttonSubmit; // 下一步按钮
    private ImageView imageViewEg;/* 证明样例标记 */
    /**
     * Filled from the "PersonInfoEntity" extra; verifyOffCode reads its id, so it must be non-null
     * before a submit.
     */
    private PersonInfoEntity personInfo;
    private DrugLoadingDialog loadingDialog;// 加载的进度圈

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_pwd_offline_reset);
        // initView must run first: getIntentData writes into textViewName and textViewIdCard, and
        // initEvent attaches to buttonSubmit.
        this.initView();
        this.initData();
        this.initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewIdCard = (TextView) findViewById(R.id.textViewIdCard);
        editTextCode = (EditText) findViewById(R.id.editTextCode);
        editTextPwd = (EditText) findViewById(R.id.editTextPwd);
        editTextPwdConfirm = (EditText) findViewById(R.id.editTextPwdConfirm);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        imageViewEg = (ImageView) findViewById(R.id.imageViewEg);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // Fills personInfo and the name and ID views; the title set below is fixed whatever the
        // Intent holds.
        getIntentData(); // 获取Intent中传入的数据

        // The back arrow goes through onBackPressed, so it also hides the keyboard and sets
        // RESULT_CANCELED.
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                InsurancePwdOfflineResetActivity.this.onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.insurance_pwd_reset_title));
    }

    @Override
    protected void initEvent() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                hideInputMethod();
                // checkNull toasts the first rule that fails, so the false branch needs nothing
                // more.
                if (checkNull()) {
                    String code = editTextCode.getText().toString().trim(); // 线下认证码
                    // The trimmed password is what gets encrypted, matching the trimmed length
                    // check in checkNull.
                    String pwd = editTextPwd.getText().toString().trim(); // 新密码
                    hideInputMethod();
                    verifyOffCode(code, pwd); // 线下认证
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 重置焦点
        editTextCode.setFocusable(true);
        editTextCode.setFocusableInTouchMode(true);
        editTextCode.requestFocus();
    }

    /**
     * 获取Intent中传入的数据
     */
    private void getIntentData() {
        Intent intentFrom = getIntent();
        if (intentFrom == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        /*** 人员基本信息 ***/
        personInfo = (PersonInfoEntity) intentFrom.getSerializableExtra("PersonInfoEntity");
        // The return keeps the setText calls below from dereferencing a null personInfo.
        if (personInfo == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        textViewName.setText(personInfo.getName());
        // Only the masked form from StringUtil.getMaskedIdNo is displayed, not the raw ID number.
        textViewIdCard.setText(StringUtil.getMaskedIdNo(personInfo.getIdCardNo()));
    }

    protected boolean checkNull() {
        String code = editTextCode.getText().toString().trim();
        String pwdNew = editTextPwd.getText().toString().trim();
        String pwdNew2 = editTextPwdConfirm.getText().toString().trim();

        /*** 判断是否有为空字段 ***/
        boolean bC = StrUtil.isNotEmpty(code);
        boolean bP1 = StrUtil.isNotEmpty(pwdNew);
        boolean bP2 = StrUtil.isNotEmpty(pwdNew2);

        /*** 判断两次密码是否相同 ***/
        boolean bEqual = pwdNew.equals(pwdNew2);

        /*** 判断密码长度是否为6位 ***/
        boolean bLength = pwdNew2.length() == 6 ? true : false;

        // Checks run in a fixed order and only the first failure is toasted: empty code, empty new
        // password, empty confirmation, mismatch, then wrong length. For example, an empty code
        // with mismatched passwords shows only the code error.
        if (!bC) {
            Toast.makeText(InsurancePwdOfflineResetActivity.this, getString(R.string.insurance_pwd_off_err), Toast.LENGTH_LONG).show();
            return false;
        }
        /* 新密码为空判断 */
        if (!bP1) {
            Toast.makeText(InsurancePwdOfflineResetActivity.this, getString(R.string.error_account_no_pwd), Toast.LENGTH_LONG).show();
            return false;
        }
        /* 确认密码为空判断 */
        if (!bP2) {
            Toast.makeText(InsurancePwdOfflineResetActivity.this, getString(R.string.error_account_no_repwd), Toast.LENGTH_LONG).show();
            return false;
        }
        /* 两次密码不一致判断 */
        if (!bEqual) {
            Toast.makeText(InsurancePwdOfflineResetActivity.this, getString(R.string.error_account_diff_pwd), Toast.LENGTH_LONG).show();
            return false;
        }
        /* 密码长度不正确判断 */
        if (!bLength) {
            Toast.makeText(InsurancePwdOfflineResetActivity.this, getString(R.string.insurance_pwd_change_err1), Toast.LENGTH_LONG).show();
            return false;
        }

        if (!bC || !bP1 || !bEqual || !bLength) {
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // 关闭键盘
        this.hideInputMethod();
        // The cancel result is set before super.onBackPressed so it is in place when the activity
        // closes.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /*******************************************************************************
     * 网络调用 ~Start~
     *******************************************************************************/

    /**
     * 重置密码
     */
    public void verifyOffCode(String code, String pwdNew) {
        // 1.获得持久化策略的缓存Cookies
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        // 2.用于请求的网络服务
        InsuranceNetOperate restOperate = new NRestAdapter<InsuranceNetOperate>(this,/*the Context*/
                HttpHelper.loadBaseHttpUrl(this),/*Base Url*/
                InsuranceNetOperate.class/*The Class When Use To Call Server*/)
                .setCookie(cookieStore)/*SAVE COOKIE*/
                .create();
        // If the adapter yields no client, the method returns before the loading dialog is shown.
        if (restOperate == null)
            return;
        // The isShow guard means a repeated tap while a request is pending does not reopen the
        // dialog.
        if (loadingDialog != null && !loadingDialog.isShow()) {// 开启进度圈
            loadingDialog.showLoading(null);
        }
        // The new password is sent as the output of PasswordUtil.encryptByRSA, not as typed, and
        // the fourth argument is always the string "1".
        restOperate.pwdResetOffCode(personInfo.getId(), code, PasswordUtil.encryptByRSA(pwdNew), "1", new NCallback<String>(this, String.class) {

            @Override
            public void onSuccess(int code,
                                  List<Header> headers,
                                  String result) {
                // 隐藏进度圈
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // Success needs the exact body "OK"; because the comparison starts from the
                // literal, a null result simply falls to the error toast.
                if ("OK".equals(result)) {
                    Toast.makeText(InsurancePwdOfflineResetActivity.this, getString(R.string.insurance_pwd_reset_success), Toast.LENGTH_LONG).show();

                    // RESULT_OK carries no data; the caller only learns that the reset succeeded.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(InsurancePwdOfflineResetActivity.this, getString(R.string.insurance_pwd_reset_err), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int code, List<Header> headers, int errType, String message, Throwable throwable) {
                // The message is shown only when errType is strictly between -10 and 10. For
                // example, 0 shows the trimmed message, while 10 is only logged.
                if (errType > -10 && errType < 10) {
                    if (StrUtil.isNotEmpty(message)) {
                        Toast.makeText(InsurancePwdOfflineResetActivity.this, message.trim(), Toast.LENGTH_LONG).show();
                    }
                }
                // Every failure is logged, whether or not a toast was shown.
                LogUtil.e(InsurancePwdOfflineResetActivity.class, message);
                // 隐藏进度圈
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

        });
    }

    /*******************************************************************************
     * 网络调用 ~EnD~
     *******************************************************************************/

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

/*
 * Lets the user change an insurance password by entering the old password, a new one and a
 * confirmation, then sends both passwords, encrypted by PasswordUtil.encryptByRSA, through
 * pwdChange with the id of the PersonInfoEntity passed in the Intent. onCreate runs initView,
 * initData and initEvent in that order, because the later steps use the views the first one finds.
 * A submit click hides the keyboard and runs checkNull, and only if that passes does it call
 * submitPwdData. The shared loadingDialog is shown before the request and hidden in either
 * callback. A reply of "OK" ends the activity with RESULT_OK, while a back press ends it with
 * RESULT_CANCELED.
 */
package com.neusoft.gopaycz.insurance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;

import java.util.List;

import retrofit.client.Header;

public class InsurancePwdChangeActivity extends SiActivity {
    public NBSTraceUnit _nbs_trace;
    private EditText editTextOriginalPwd;
    private EditText editTextPwd;
    private EditText editTextPwdConfirm;
    private Button buttonSubmit;

    private DrugLoadingDialog loadingDialog;
    /**
     * Person whose password is changed. It is read from the "personInfo" Intent extra in
     * getIntentData, and its id is the first argument of pwdChange.
     */
    private PersonInfoEntity personInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its fields, and those fields must exist
        // before initData and initEvent use them.
        setContentView(R.layout.activity_insurance_pwd_change);
        // 初始化view
        initView();
        // 初始化data
        initData();
        // 初始化事件
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void initView() {
        editTextOriginalPwd = (EditText) findViewById(R.id.editTextOriginalPwd);
        editTextPwd = (EditText) findViewById(R.id.editTextPwd);
        editTextPwdConfirm = (EditText) findViewById(R.id.editTextPwdConfirm);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);

        // One dialog for the whole activity, shared by submitPwdData and both callbacks; each
        // caller checks isShow() first, so it is shown only when hidden and hidden only when
        // shown.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        getIntentData();
        // The title-bar back button goes through onBackPressed, so it sets the same
        // RESULT_CANCELED as the hardware back key.
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        onBackPressed();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }, getResources().getString(R.string.insurance_pwd_entry_change));
    }

    @Override
    protected void initEvent() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                hideInputMethod();
                // 判断是否有空
                if (checkNull()) {
                    submitPwdData();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 解决键盘问题
        editTextOriginalPwd.setFocusable(true);
        editTextOriginalPwd.setFocusableInTouchMode(true);
        editTextOriginalPwd.requestFocus();
        // 可以弹出输入法
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // If the extra is absent, personInfo stays null.
        personInfo = (PersonInfoEntity) intent.getSerializableExtra("personInfo");
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns false: old
     * password empty, new password empty, confirmation empty, new password and confirmation
     * differ, confirmation not exactly 6 characters after trimming. Example: new "12345" with
     * confirm "12345" passes the match test but fails the length test with
     * insurance_pwd_change_err1. The old and new fields share one empty-field message.
     */
    protected boolean checkNull() {
        String editTextOriginalPwdValue = editTextOriginalPwd.getText().toString().trim();
        String editTextPwdValue = editTextPwd.getText().toString().trim();
        String editTextPwdConfirmVale = editTextPwdConfirm.getText().toString().trim();
        boolean newPwd = StrUtil.isNotEmpty(editTextOriginalPwdValue);
        boolean pwd = StrUtil.isNotEmpty(editTextPwdValue);
        boolean rePwd = StrUtil.isNotEmpty(editTextPwdConfirmVale);
        boolean isSampled = editTextPwdValue.equals(editTextPwdConfirmVale);
        boolean checkedPwd = editTextPwdConfirmVale.length() == 6;
        if (!newPwd) {
            Toast.makeText(InsurancePwdChangeActivity.this, getString(R.string.error_account_no_pwd), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!pwd) {
            Toast.makeText(InsurancePwdChangeActivity.this, getString(R.string.error_account_no_pwd), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!rePwd) {
            Toast.makeText(InsurancePwdChangeActivity.this, getString(R.string.error_account_no_repwd), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!isSampled) {
            Toast.makeText(InsurancePwdChangeActivity.this, getString(R.string.error_account_diff_pwd), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!checkedPwd) {
            Toast.makeText(InsurancePwdChangeActivity.this, getString(R.string.insurance_pwd_change_err1), Toast.LENGTH_LONG).show();
            return false;
        }
        return !(!newPwd || !pwd || !isSampled || !checkedPwd);
    }

    private void submitPwdData() {
        // Values are trimmed the same way as in checkNull, so the validated text is what gets
        // encrypted and sent.
        String password = editTextPwd.getText().toString().trim();
        String orginalPassword = editTextOriginalPwd.getText().toString().trim();

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate operate = new NRestAdapter<InsuranceNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(cookieStore).create();

        // If the adapter yields no service, the method returns before the dialog is shown.
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        operate.pwdChange(personInfo.getId(),
                PasswordUtil.encryptByRSA(orginalPassword),
                PasswordUtil.encryptByRSA(password),
                new NCallback<String>(this, String.class) {
                    @Override
                    public void onSuccess(int code, List<Header> header, String pwdResult) {
                        // Only the exact string "OK" counts as success. Any other body, including
                        // null, shows insurance_pwd_change_err2 and leaves the form open for
                        // another try.
                        if(!"OK".equals(pwdResult)){
                            Toast.makeText(InsurancePwdChangeActivity.this, getString(R.string.insurance_pwd_change_err2), Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(InsurancePwdChangeActivity.this, getString(R.string.insurance_pwd_change_success), Toast.LENGTH_LONG).show();
                            hideInputMethod();
                            // RESULT_OK is set before finish() so the caller receives it.
                            setResult(RESULT_OK);
                            finish();
                        }

                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(int code, List<Header> header, int errCode, String errMsg, Throwable t) {
                        // errMsg is shown only for error codes -9 through 9 and only when it is
                        // not empty; errCode 404, for example, is only logged.
                        if (errCode > -10 && errCode < 10) {
                            if (StrUtil.isNotEmpty(errMsg))
                                Toast.makeText(InsurancePwdChangeActivity.this, errMsg, Toast.LENGTH_LONG).show();
                        }
                        LogUtil.e(InsurancePwdChangeActivity.class.getSimpleName(), errMsg);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        hideInputMethod();
                    }
                });
    }

    /**
     * RESULT_CANCELED is set before super.onBackPressed(), which finishes the activity, so the
     * caller receives a cancel.
     */
    public void onBackPressed() {
        hideInputMethod();
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override wraps the superclass call in tracing hooks; onStop only reports
        // the stop before delegating.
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

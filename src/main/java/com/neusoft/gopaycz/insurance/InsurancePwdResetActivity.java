/*
 * Collects a new password twice and returns it to the calling activity as the "pwd" extra with
 * RESULT_OK, or RESULT_CANCELED when the user backs out. onCreate runs initView, initData and
 * initEvent in that order, so the view fields are bound before the listeners that read them are
 * attached. The submit listener calls checkNull, which shows a toast for the first failed rule and
 * blocks the return. The lifecycle overrides wrap each super call in NBS instrumentation begin and
 * end calls.
 */
package com.neusoft.gopaycz.insurance;

import android.content.Intent;
import android.content.res.Resources;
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
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

public class InsurancePwdResetActivity extends SiActivity {
    public NBSTraceUnit _nbs_trace;

    private EditText editTextPwd;
    private EditText editTextPwdConfirm;
    private Button buttonSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_pwd_reset);
        // initView must come before initEvent, because initEvent dereferences buttonSubmit and
        // editTextPwd straight away.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        editTextPwd = (EditText) findViewById(R.id.editTextPwd);
        editTextPwdConfirm = (EditText) findViewById(R.id.editTextPwdConfirm);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
    }

    @Override
    protected void initData() {
        final Resources resources = this.getResources();
        String title = resources.getString(R.string.insurance_pwd_reset_title);
        // The action bar back arrow goes through onBackPressed, so it takes the same hide-keyboard
        // and RESULT_CANCELED path as the hardware back key.
        SiActionBar.getTitleAndBackActionBar(this.getSupportActionBar(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, title);
    }

    @Override
    protected void initEvent() {

        buttonSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                hideInputMethod();

                // The returned value is trimmed, so an entry of " 123456 " comes back to the
                // caller as "123456".
                if (checkNull()) {
                    String pwd = editTextPwd.getText().toString().trim();
                    hideInputMethod();
                    Intent intent = new Intent();
                    intent.putExtra("pwd", pwd);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        editTextPwd.setFocusable(true);
        editTextPwd.setFocusableInTouchMode(true);
        // Focus is requested before the delayed keyboard toggle so that the soft input attaches to
        // the first password field.
        editTextPwd.requestFocus();

        Handler handler = new Handler();
        // The 100 ms delay gives the window time to take focus first; toggleSoftInput flips the
        // current keyboard state, so it opens the keyboard when it is hidden.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 显示或者隐藏输入法
            }
        }, 100);

    }

    /***
     * 校验密码输入：非空、两次一致且长度为6
     */
    protected boolean checkNull() {
        // Both inputs are trimmed before checking, so a field holding only spaces is tested as an
        // empty string.
        String pwd = editTextPwd.getText().toString().trim();
        String repwd = editTextPwdConfirm.getText().toString().trim();
        boolean isNotNullPwd = StrUtil.isNotEmpty(pwd);
        boolean isNotNullRepwd = StrUtil.isNotEmpty(repwd);
        boolean isEqualPwd = pwd.equals(repwd);
        // The length is tested on the confirmation only, but the equality check runs first, so by
        // then both strings have the same length. Example: "12345" twice passes the empty and
        // equality checks and stops at the length rule with insurance_pwd_change_err1.
        boolean isRightPwd = repwd.length() == 6;

        if (!isNotNullPwd) {
            Toast.makeText(this, getString(R.string.error_account_no_pwd), Toast.LENGTH_LONG).show();
            return false;
        }

        if (!isNotNullRepwd) {
            Toast.makeText(this, getString(R.string.error_account_no_repwd), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!isEqualPwd) {
            Toast.makeText(this, getString(R.string.error_account_diff_pwd), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!isRightPwd) {
            Toast.makeText(this, getString(R.string.insurance_pwd_change_err1), Toast.LENGTH_LONG).show();
            return false;
        }
        // Each failed rule has already returned false, so reaching this line means every flag is
        // true and the result is true.
        return isNotNullPwd && isEqualPwd && isRightPwd;
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden and RESULT_CANCELED is set before super finishes the activity, so
        // the caller receives the cancellation.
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
        // Each lifecycle override brackets its super call with NBS begin and end instrumentation
        // calls keyed by the class name.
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

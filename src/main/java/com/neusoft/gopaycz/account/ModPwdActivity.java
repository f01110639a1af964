/*
 * Takes a new password twice and validates the pair in checkPwd. It then sends the login name and
 * the value from PasswordUtil.encryptByRSA through AccountUnify's changePwd, and closes with a
 * success message. Any validation error shows one message and stops. Lifecycle and click methods
 * carry the same tracing begin and end wrappers as ModPhoneActivity.
 */
package com.neusoft.gopaycz.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.account.data.PasswordData;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.PasswordUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.AccountUnify;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

import java.util.List;

import retrofit.client.Header;

/**
 * 修改登录密码：输入两次新密码，校验后提交。
 */
public class ModPwdActivity extends SiActivity {

    /**
     * Trace unit field for the tracing library; no method of this class reads it.
     */
    public NBSTraceUnit _nbs_trace;

    private EditText editTextPwd;
    private EditText editTextPwdConfirm;
    private Button buttonSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after initEvent, so the trace covers view
        // setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mod_pwd);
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
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getString(R.string.modpwd_title));
    }

    @Override
    protected void initEvent() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Both fields are trimmed, so leading or trailing spaces never reach the checks or
                // the server.
                String pwd = editTextPwd.getText().toString().trim();
                if (checkPwd(pwd, editTextPwdConfirm.getText().toString().trim())) {
                    // The keyboard is hidden only when the input passes.
                    hideInputMethod();
                    changePwd(pwd);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Checks in a fixed order and reports only the first problem: empty password, empty
     * confirmation, mismatch, then the PasswordUtil.isPasswordSafe rule. For example, "abc12" and
     * "abc13" fail at the mismatch step, so the rule check never runs.
     */
    private boolean checkPwd(String pwd, String pwdRepeat) {
        // 0 means no error. Generated string resource ids are never 0, so it cannot clash with a
        // real message.
        int error = 0;
        if (StrUtil.isEmpty(pwd)) {
            error = R.string.error_account_no_pwd;
        } else if (StrUtil.isEmpty(pwdRepeat)) {
            error = R.string.error_account_no_repwd;
        } else if (!pwd.equals(pwdRepeat)) {
            // equals is exact and case-sensitive.
            error = R.string.error_account_diff_pwd;
        } else if (!PasswordUtil.isPasswordSafe(pwd)) {
            error = R.string.error_account_rule_pwd;
        }
        if (error != 0) {
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
        return error == 0;
    }

    private void changePwd(String pwd) {
        AccountUnify unify = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), AccountUnify.class)
                .setCookie(new PersistentCookieStore(this)).create();
        // If create() returns null, the attempt ends silently.
        if (unify == null) {
            return;
        }
        PasswordData data = new PasswordData();
        // The login name comes from LoginModel, not from the form.
        data.setName(LoginModel.getLoginName());
        // Only the output of PasswordUtil.encryptByRSA goes into the request; the raw input is not
        // put in it.
        data.setNewPassword(PasswordUtil.encryptByRSA(pwd));
        unify.changePwd(data, new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                Toast.makeText(ModPwdActivity.this, R.string.modpwd_success, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                // Falls back to the generic save-failure text when the server gives no message.
                Toast.makeText(ModPwdActivity.this, StrUtil.isNotEmpty(msg) ? msg : getString(R.string.save_failure_error),
                        Toast.LENGTH_LONG).show();
            }
        });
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
        // The stop is reported before super.onStop, and no end call follows it.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

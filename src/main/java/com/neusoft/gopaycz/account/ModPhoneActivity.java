/*
 * Takes a new phone number, checks it with StrUtil.isMobileNoLength, and posts it in a
 * CzauthMobileNumberUpdateRequest through AccountUnify using the persistent cookie store. On
 * success, the number is saved via LoginModel, a message is shown and RESULT_OK is returned.
 * Lifecycle and click methods are wrapped in tracing calls that begin before the real work and end
 * after it.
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
import com.neusoft.gopaycz.account.data.CzauthMobileNumberUpdateRequest;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.AccountUnify;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

import java.util.List;

import retrofit.client.Header;

/**
 * 修改绑定手机号：成功后保存新号码并返回RESULT_OK。
 */
public class ModPhoneActivity extends SiActivity {

    /**
     * Trace unit field for the tracing library; no method of this class reads it.
     */
    public NBSTraceUnit _nbs_trace;

    private EditText editTextPhone;
    private Button buttonSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the whole creation, including view setup, falls
        // inside the trace that ends on the last line.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mod_phone);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        editTextPhone = (EditText) findViewById(R.id.editTextPhone);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The enter and exit calls bracket the click so the trace covers just the
                        // handler body.
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        finish();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }, getString(R.string.modphone_title));
    }

    @Override
    protected void initEvent() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                changePhone(editTextPhone.getText().toString().trim());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * phone arrives already trimmed by the caller. It is final so the callbacks can use it.
     */
    private void changePhone(final String phone) {
        // Numbers that fail the check get a short hint toast and no request is sent.
        if (!StrUtil.isMobileNoLength(phone)) {
            Toast.makeText(this, R.string.modphone_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        AccountUnify unify = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), AccountUnify.class)
                .setCookie(new PersistentCookieStore(this)).create();
        // If create() returns null, the attempt ends without a message.
        if (unify == null) {
            return;
        }
        CzauthMobileNumberUpdateRequest request = new CzauthMobileNumberUpdateRequest();
        request.setMobilenumber(phone);
        unify.changePhone(request, new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                // Uses the application context, which outlives this activity.
                LoginModel.Instance(getApplicationContext()).saveLoginPhone(phone);
                Toast.makeText(ModPhoneActivity.this, R.string.modphone_success, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                // With no server message the failure is silent, and the user stays on the page to
                // retry.
                if (StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(ModPhoneActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Restart, resume and start use the same begin-and-end wrapping around super as onCreate.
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
        // The stop is reported before super.onStop, and no end call follows it.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

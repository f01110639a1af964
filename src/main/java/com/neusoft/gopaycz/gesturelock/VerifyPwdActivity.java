/*
 * Asks for the login password and confirms it with the server before gesture setup or reset. The
 * submit button passes the raw text to verify, which rejects empty input locally and builds the
 * GestureNetOperate service with a persistent cookie store. It then sends the RSA-encrypted
 * password. Success finishes with RESULT_OK; failure shows the server message and keeps the screen
 * open. GestureNetOperate is nested here but also used by the setup screen, so its two endpoints
 * serve both activities.
 */
package com.neusoft.gopaycz.gesturelock;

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
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.PasswordUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.global.Urls;

import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 开通或重置手势密码前验证登录密码：通过后返回RESULT_OK。
 */
public class VerifyPwdActivity extends SiActivity {

    public NBSTraceUnit _nbs_trace;

    private EditText editTextPwd;
    private Button buttonSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so layout inflation and view setup fall inside the
        // span that activityCreateEndIns closes.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pwd);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        editTextPwd = (EditText) findViewById(R.id.editTextPwd);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
    }

    @Override
    protected void initData() {
        // The action bar's back button only finishes, so leaving this way returns RESULT_CANCELED
        // to the caller.
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        finish();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }, getString(R.string.gesture_verify_title));
    }

    @Override
    protected void initEvent() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Unlike the gesture pattern, the password is not trimmed, so leading or trailing
                // spaces are sent as typed.
                verify(editTextPwd.getText().toString());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void verify(String pwd) {
        // Empty input is stopped here, before any network object is built or any request is made.
        if (StrUtil.isEmpty(pwd)) {
            Toast.makeText(this, R.string.gesture_verify_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        // The persistent cookie store sends the cookies kept on the device with the verify
        // request.
        GestureNetOperate operate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), GestureNetOperate.class)
                .setCookie(new PersistentCookieStore(this)).create();
        // If create() returns null, verify returns with no message and the screen stays as it was.
        if (operate == null) {
            return;
        }
        // Only the RSA-encrypted form of the password is passed to the service.
        operate.verifyPwd(PasswordUtil.encryptByRSA(pwd), new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                if (StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(VerifyPwdActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 手势密码接口
     */
    public interface GestureNetOperate {
        @POST(Urls.url_gesture_verify_pwd)
        void verifyPwd(@Path("password") String password, NCallback<String> callback);

        @POST(Urls.url_gesture_setup)
        void setupGesture(@Path("deviceId") String deviceId, @Path("patternPwd") String patternPwd, NCallback<String> callback);
    }

    /**
     * The lifecycle overrides only bracket their super calls with NBS instrumentation hooks.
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

    /**
     * The stop is reported before super.onStop, in the same order onStart uses for the start.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

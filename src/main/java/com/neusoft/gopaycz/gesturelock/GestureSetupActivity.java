/*
 * Collects a gesture pattern typed as a digit string, checks its form locally, and registers it
 * with the server for this device. onCreate runs initView, initData and initEvent in order, and
 * the submit button passes the trimmed text to setup. setup builds the service interface declared
 * in VerifyPwdActivity with a persistent cookie store, then sends the device id and the
 * RSA-encrypted pattern. On success it records the logged-in account in the gesture history and
 * finishes with RESULT_OK. The lifecycle overrides only wrap the base calls with NBS
 * instrumentation.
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
import com.neusoft.gopaycz.base.utils.NetworkUtil;
import com.neusoft.gopaycz.base.utils.PasswordUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.gesturelock.utils.GestureUtil;

import java.util.List;

import retrofit.client.Header;

/**
 * 设置手势密码：手势轨迹以1-9的数字序列输入，保存后记入手势账号并返回RESULT_OK。
 */
public class GestureSetupActivity extends SiActivity {

    public NBSTraceUnit _nbs_trace;

    private EditText editTextPattern;
    private Button buttonSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation falls inside the span that
        // activityCreateEndIns closes.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_setup);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        editTextPattern = (EditText) findViewById(R.id.editTextPattern);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
    }

    @Override
    protected void initData() {
        // The back button in the action bar just finishes, leaving the result unset, so the caller
        // sees RESULT_CANCELED.
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        finish();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }, getString(R.string.gesture_setup_title));
    }

    @Override
    protected void initEvent() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Surrounding spaces are trimmed before validation, so " 1235 " is treated as
                // "1235".
                setup(editTextPattern.getText().toString().trim());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void setup(String pattern) {
        // The whole string must be 4 to 9 digits from 1 to 9. "1235" passes, "123" is too short,
        // and "1230" fails on the zero. Repeated digits are not rejected, so "1111" is accepted.
        if (!pattern.matches("[1-9]{4,9}")) {
            Toast.makeText(this, R.string.gesture_setup_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        // A persistent cookie store is attached so the request is sent with the cookies kept on
        // the device.
        VerifyPwdActivity.GestureNetOperate operate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                VerifyPwdActivity.GestureNetOperate.class).setCookie(new PersistentCookieStore(this)).create();
        // create() may return null, and then the submit ends here with no message.
        if (operate == null) {
            return;
        }
        // Only the RSA-encrypted form of the pattern is sent, paired with the device id from
        // NetworkUtil, which is the IMEI or a UUID.
        operate.setupGesture(NetworkUtil.getIMEIOrUuid(this), PasswordUtil.encryptByRSA(pattern), new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                // The account is added to the gesture history before finishing, so a later
                // containsInHistory check for it returns true.
                GestureUtil.addToHistory(LoginModel.getLoginAccount());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                // A failure with an empty message shows nothing. Either way the screen stays open
                // so the user can try again.
                if (StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(GestureSetupActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Each lifecycle override brackets its super call with NBS hooks and adds no other behavior.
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
     * The stop is reported to the state monitor before super.onStop, mirroring onStart, which
     * reports before super.onStart.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

/*
 * A test-only password login: the user id comes from the "idCard" intent extra and the password
 * from the on-screen field. It posts a password-grant token request. On success the returned
 * tokens are stored in the storage singleton and persisted. On failure the server message is
 * recorded on the singleton and shown as a toast. Either way the activity finishes with result
 * code -1 and a "result" extra holding JSON with the "result"/"resultmsg" keys that
 * ResultActivity.initData reads. The pending call is kept so onDestroy can cancel it, and the
 * failure callback ignores a cancelled call.
 */
package com.neusoft.si.facescan.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.ihrss.widget.dialog.CustomProgressDialog;
import com.neusoft.si.base.core.utils.HashUtil;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.base.ui.activity.SiActivity;
import com.neusoft.si.facescan.R;
import com.neusoft.si.facescan.config.FaceScanRunConfig;
import com.neusoft.si.facescan.config.proxy.FaceScanConfigProxy;
import com.neusoft.si.facescan.net.LoginNetInf;
import com.neusoft.si.lib.lvrip.base.actionbar.SiActionBar;
import com.neusoft.si.lib.lvrip.base.config.proxy.StorageConfigProxy;
import com.neusoft.si.lib.lvrip.base.netCtrl.adapter.ISRestAdapter;
import com.neusoft.si.lib.lvrip.base.netCtrl.callback.ISCallback;
import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;
import com.neusoft.si.lib.lvrip.base.storage.StorageFactory;
import com.neusoft.si.lib.lvrip.base.token.AuthToken;
import com.neusoft.si.lib.lvrip.base.token.NAuthToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

@NBSInstrumented
public class TestPasswordActivity extends SiActivity {

    private static final String TAG = "TestPasswordActivity";

    public NBSTraceUnit _nbs_trace;

    /**
     * Despite its name, this field holds the typed password: doPost hashes its text as the
     * password, and the empty-input toast asks for a password.
     */
    private EditText editTextIdCard;

    private Button btnLogin;
    /**
     * Read from the intent in onCreate and sent as the username; getStringExtra yields null when
     * the extra is absent.
     */
    private String idCard;

    private FaceScanRunConfig config;
    private CustomProgressDialog customProgress;

    /**
     * Kept so onDestroy can cancel it and onFailure can tell a cancellation apart from a real
     * error.
     */
    private Call<NAuthToken> call;

    private AbsSingleton singleton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_login_activity_test_password);

        // The action-bar back button finishes without calling setResult, so the caller gets
        // Android's default cancelled result rather than the JSON extra.
        SiActionBar.getTitleAndBackActionBar(getActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, "测试登录");


        config = FaceScanConfigProxy.getInstance().getRunConfig();

        Class<? extends AbsSingleton> clazz = StorageConfigProxy.getInstance().getRunConfig().getValue(
                config.getStorageName());
        singleton = StorageFactory.getFactory(config.getStorageName()).getSingleton(this, clazz);

        // Must be read before the login button can fire, since doPost uses it as the username.
        idCard = getIntent().getStringExtra("idCard");
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initView() {
        btnLogin = findViewById(R.id.btnLogin);
        editTextIdCard = findViewById(R.id.editTextIdcard);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Only checks for an empty field; input made only of spaces still goes through.
                if (!TextUtils.isEmpty(editTextIdCard.getText())) {
                    hideInputMethod();
                    // The progress dialog is shown before the request and dismissed in both
                    // callbacks.
                    showPD();
                    doPost();
                } else {
                    Toast.makeText(TestPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void doPost() {
        // A new service is built on every click; if it is null, a network error toast is shown and
        // no request is made.
        LoginNetInf facescanService = new ISRestAdapter<LoginNetInf>(this, "service.example", LoginNetInf.class).create();

        if (facescanService == null) {
            Toast.makeText(this, R.string.module_login_network_error, Toast.LENGTH_LONG).show();
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("username", idCard);
        // The hash input is the literal prefix followed by the typed text, so typing "abc" hashes
        // "Neu_abc".
        map.put("password", HashUtil.md5("Neu_" + editTextIdCard.getText()));
        // The scope is "test" followed by the string form of config.getScopeExists().
        map.put("scope", "test" + config.getScopeExists());
        map.put("grant_type", "password");
        call = facescanService.pAuth(map);
        call.enqueue(new ISCallback<NAuthToken>(this, NAuthToken.class) {
            @Override
            public void onSuccess(int i, NAuthToken nAuthToken) {
                dismissPD();

                LogUtil.d(TAG, "onSuccess() executed");
                // The full NAuthToken is stored, plus an AuthToken copy holding only the token and
                // refresh token. Both are persisted before the result is returned, so later loads
                // of the singleton see them.
                singleton.setToken(nAuthToken);
                AuthToken authToken = new AuthToken();
                authToken.setToken(nAuthToken.getToken());
                authToken.setRefreshToken(nAuthToken.getRefreshToken());
                singleton.setAuthToken(authToken);
                StorageFactory.getFactory(config.getStorageName()).persistSingleton(TestPasswordActivity.this, singleton);
                onSuccessResult();
            }

            @Override
            public void onFailure(NetErrorKind netErrorKind, String s) {
                // onDestroy cancels the call, which then reports here; returning early skips the
                // dialog, the toast and setting a result for an activity already being destroyed.
                if (call != null && call.isCanceled()) {
                    return;
                }
                dismissPD();
                LogUtil.d(TAG, "onFailure() executed netErrorKind->" + netErrorKind + ";s->" + s);
                singleton.setLiveLoginErrorMsg(s);
                // An empty message is still recorded on the singleton and forwarded in
                // "resultmsg", just not toasted.
                if (!s.isEmpty()) {
                    Toast.makeText(TestPasswordActivity.this, s, Toast.LENGTH_SHORT).show();
                }
                onErrorResult(s);
            }
        });
    }

    /**
     * Builds the success JSON, whose "result" equals the string ResultActivity compares against,
     * so that page takes its success path.
     */
    private void onSuccessResult() {
        JSONObject result = new JSONObject();

        String strLoginFinishResult = this.getResources().getString(R.string.module_login_verify_success);

        try {
            result.put("result", strLoginFinishResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        startResultActivity(TestPasswordActivity.this, NBSJSONObjectInstrumentation.toString(result));
    }

    /**
     * Adds "resultmsg", which ResultActivity shows in place of its default error text.
     */
    private void onErrorResult(String msg) {
        JSONObject result = new JSONObject();

        String strLoginFinishResult = this.getResources().getString(R.string.module_login_verify_error);

        try {
            result.put("result", strLoginFinishResult);
            result.put("resultmsg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        startResultActivity(TestPasswordActivity.this, NBSJSONObjectInstrumentation.toString(result));
    }

    /**
     * Starts nothing: it sets result code -1 (Activity.RESULT_OK) with the JSON extra and
     * finishes. Success and error both return -1, so the caller must tell them apart by the JSON
     * "result" value.
     */
    public void startResultActivity(Context context, String result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(-1, intent);
        finish();
    }


    @Override
    public void onDestroy() {
        // Cancelling first makes the failure callback's isCanceled check return early instead of
        // acting on a destroyed activity.
        if (call != null) {
            call.cancel();
        }
        dismissPD();
        super.onDestroy();
    }

    public void showPD() {
        if (customProgress == null) {
            customProgress = new CustomProgressDialog(this);
        }
        if (customProgress != null && !customProgress.isShowing()) {
            customProgress.show();
        }
    }

    /**
     * Clears the reference even when nothing is showing, so the next showPD builds a new dialog.
     */
    public void dismissPD() {
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }
        customProgress = null;
    }

    /**
     * This and the lifecycle overrides below only wrap the super call with instrumentation
     * begin/end hooks; they hold no login logic.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

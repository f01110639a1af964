/*
 * Screen for confirming a remote login from a scanned code: it shows the signed-in user's masked
 * ID number and name, and on Login it posts the code and account to the server. Setup in onCreate
 * runs initView, then initData, then initEvent, and closes the screen when no user is signed in or
 * the code extra is empty. loginYtj builds a Retrofit-style client with the persistent cookie
 * store and sends the request asynchronously. The loading dialog is shown before the request and
 * hidden in both callbacks, and the screen closes only on an "OK" reply. The lifecycle overrides
 * wrap the superclass calls with NBS tracing hooks.
 */
package com.neusoft.gopaycz.ytj;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.base.utils.StringUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.ytj.data.OnlineCardLoginRequest;

import java.util.List;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 远程登录窗口
 */
public class YtjLoginActivity extends SiActivity {

    /**
     * Intent extra key that getIntentData reads the scanned code from.
     */
    public static final String REQUEST_YTJ_PARAM = "ytjCode";        // 请求参数, 二维码
    public static final String PARAMS_YTJ_PREFIX = "YTJ$$";         // 二维码前缀

    public NBSTraceUnit _nbs_trace;

    private ImageView imageViewBack;                                // 返回
    private TextView textViewIdNo;                                  // 身份证号
    private TextView textViewName;                                  // 用户名
    private Button buttonLogin;                                     // 登录
    private TextView textViewCancel;                                // 取消
    /**
     * Set by getIntentData and sent as the qrcode field. It stays null when the activity has no
     * intent.
     */
    private String ytjCode;                                         // 二维码

    /**
     * Created in initView, shown before the request in loginYtj and hidden again in either
     * callback.
     */
    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after initEvent, so the whole setup is
        // measured.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ytj_login);
        // initView must run first because initData writes into these views and initEvent attaches
        // listeners to them.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
        textViewIdNo = (TextView) findViewById(R.id.textViewIdNo);
        textViewName = (TextView) findViewById(R.id.textViewName);
        buttonLogin = (Button) findViewById(R.id.buttonLogin);
        textViewCancel = (TextView) findViewById(R.id.textViewCancel);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // finish() inside getIntentData only schedules closing, so the code below still runs.
        getIntentData();
        if (LoginModel.hasLogin()) {
            String loginAccount = LoginModel.getLoginAccount();
            // Only the masked form is displayed; loginYtj still sends the unmasked account.
            loginAccount = StringUtil.getMaskedIdNo(loginAccount);
            textViewIdNo.setText(loginAccount);
            String name = LoginModel.getLoginName();
            textViewName.setText(name);
        } else {
            finish();
        }
    }

    @Override
    protected void initEvent() {
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                loginYtj();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 取intent参数中的条码消息
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        ytjCode = intent.getStringExtra(REQUEST_YTJ_PARAM);
        // Both a missing and an empty extra close the screen.
        if (StrUtil.isEmpty(ytjCode)) {
            finish();
        }
    }

    /**
     * 上传二维码并登录
     */
    private void loginYtj() {
        // Each tap builds a new client; the persistent cookie store carries the existing session
        // cookies into the request.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        String baseUrl = HttpHelper.loadBaseHttpUrl(this);
        YtjNetOperate ytjNetOperate = new NRestAdapter<YtjNetOperate>
                (this, baseUrl, YtjNetOperate.class).setCookie(cookieStore).create();
        // If the adapter yields no client, the tap does nothing and no dialog appears.
        if (ytjNetOperate == null) {
            return;
        }
        // The isShow check keeps the dialog from being shown twice, but each tap still sends its
        // own request.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        OnlineCardLoginRequest onlineCardLoginRequest = new OnlineCardLoginRequest();
        onlineCardLoginRequest.setQrcode(ytjCode);
        onlineCardLoginRequest.setUseraccount(LoginModel.getLoginAccount());
        // The call returns at once; the result arrives later in one of the two callbacks.
        ytjNetOperate.login(onlineCardLoginRequest, new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String rawJsonData) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only a body exactly equal to "OK" closes the screen; any other successful body
                // leaves it open with the dialog hidden.
                if ("OK".equals(rawJsonData)) {
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int responseCode, String responseString, Throwable throwable) {
                // Only response codes from -9 to 9 with a non-empty message show a toast, e.g.
                // code 1 with text shows it, code 404 does not. The message is logged either way.
                if (responseCode > -10 && responseCode < 10 && StrUtil.isNotEmpty(responseString)) {
                    Toast.makeText(YtjLoginActivity.this, responseString, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("YtjLoginActivity", responseString);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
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
        // The state monitor is told the activity started before super.onStart, and is told it
        // stopped before super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * Retrofit-style service: the request object is sent as the POST body, and the void return
     * with a callback makes the call asynchronous.
     */
    public interface YtjNetOperate {
        @POST("/onlinecard/v1.0/uploadQrData.do")
        void login(@Body OnlineCardLoginRequest onlineCardLoginRequest, NCallback<String> callback);
    }
}

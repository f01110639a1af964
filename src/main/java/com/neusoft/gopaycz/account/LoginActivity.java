/*
 * Runs the login screen, which offers an ID-card account and password form, a short list of masked
 * past accounts, and WeChat and QQ sign-in. Each path ends in a server call through an
 * NRestAdapter-built AccountUnify. Each successful reply goes through loginSuccess, which stores
 * the session in LoginModel, sends a broadcast, and then either opens the insurance guide or lets
 * the pending LoginAgent carry on. The username field is shared by the history list, the text
 * watcher and checkInput. The loading dialog is shown before each request and hidden by each
 * outcome. WeChat results arrive through onNewIntent with a "code" extra, and QQ results arrive
 * through onActivityResult into iqqListener.
 */
package com.neusoft.gopaycz.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.account.adapter.AccHistoryAdapter;
import com.neusoft.gopaycz.account.data.QQLoginRequest;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.IdcardUtils;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.PasswordUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.base.utils.StringUtil;
import com.neusoft.gopaycz.core.helper.AppGlobalHelper;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.AccountUnify;
import com.neusoft.gopaycz.function.account.LoginAgent;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.account.data.AuthDTO;
import com.neusoft.gopaycz.function.account.data.AuthExtra;
import com.neusoft.gopaycz.function.account.data.LoginData;
import com.neusoft.gopaycz.function.account.data.LoginResponseData;
import com.neusoft.gopaycz.insurance.InsuranceGuideActivity;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.client.Header;

/**
 * 用户登录界面
 *
 */
public class LoginActivity extends SiActivity {

    public NBSTraceUnit _nbs_trace;

    /**
     * 登录代理
     */
    private LoginAgent agent;

    /**
     * wechat api
     */
    public static IWXAPI wxApi;

    /**
     * tencent openapi
     */
    private Tencent mTencentQQ;

    /**
     * qq callback
     */
    private IUiListener iqqListener;

    /*********
     * 静态的 instance引用
     *************/
    private static LoginActivity instance = null;

    /**
     * Returns the activity stored by onCreate and cleared by onDestroy, so it is null whenever no
     * login screen is alive and callers must check for that.
     */
    public static LoginActivity instance() {
        return instance;
    }

    /**********************************************************************************************/

    /**
     * 当前登录用户名
     */
    private String username = null;

    /**
     * Intent extra key read in getIntentData; when it is false, initAutoComplete leaves the
     * account field empty instead of filling in the first history entry.
     */
    public static final String DISPLAY_LASTEST_USERNAME = "displayUserName";
    /**
     * Defaults to true, the same default getIntentData passes to getBooleanExtra, so an intent
     * without the extra still prefills the account.
     */
    private boolean displayUserName = true;

    /**
     * 加载进度对话框
     */
    private DrugLoadingDialog loadingDialog;

    /**
     * 返回按钮
     */
    private ImageView imageViewBack;

    /**
     * 登陆用户名输入框
     */
    private EditText autoCompleteTextViewAcc;

    /**
     * 清空用户名按钮
     */
    private ImageView imageDelPhoneNo;

    /**
     * 显示密码按钮
     */
    private ImageView imageHidePwd;

    /**
     * 密码输入框
     */
    private EditText editTextPwd;

    /**
     * 清空密码按钮
     */
    private ImageView imageDelPwd;

    /**
     * 历史记录按钮
     */
    private ImageView imageHistory;

    /**
     * 登录按钮
     */
    private Button buttonLogin;

    /**
     * 微信登录
     */
    private TextView textViewWechat;

    /**
     * QQ登录
     */
    private TextView textViewQQ;

    /**
     * 注册
     */
    private TextView textViewRegister;

    /**
     * 找回密码
     */
    private TextView textViewFindPwd;

    /**
     * 历史记录列表
     */
    private ListView listViewHistory;

    /**
     * 用户历史登录账号
     */
    private List<String> listData;

    /**
     * 用户历史登录账号
     */
    private String[] realHistories;

    /**
     * 用户历史登录账号的Adapter
     */
    private AccHistoryAdapter adapter;

    /**
     * 最近登录历史用户名变化监听
     */
    private TextWatcher accTextWatcher;

    /**
     * 最多显示用户历史的数目
     */
    private static final int DISPLAY_HISTORY_ACC = 3;

    /**
     * 密码当前是否被隐藏
     */
    private boolean isHidden = true;

    /**
     * The order matters: initView must run before initData, because initData touches imageDelPwd
     * and the history views. initEvent must run after initData, so the account watcher is attached
     * only after the prefilled history text is set and cannot wipe the username that goes with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());//++系统跟踪
        super.onCreate(savedInstanceState);
        // Published before the views exist, so instance() may return an activity that is still
        // being built.
        instance = this;
        // The agent holds the business action waiting on this login; the callbacks below call
        // onLoginSuccess, onLoginFail or onCancel on it.
        agent = LoginManager.getAgent();
        setContentView(R.layout.activity_login);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();//++系统跟踪
    }

    @Override
    protected void initView() {
        autoCompleteTextViewAcc = (EditText) findViewById(R.id.autoCompleteTextViewAcc);
        imageHistory = (ImageView) findViewById(R.id.imageHistory);
        editTextPwd = (EditText) findViewById(R.id.editTextPwd);
        buttonLogin = (Button) findViewById(R.id.buttonLogin);
        textViewRegister = (TextView) findViewById(R.id.textViewRegister);
        textViewFindPwd = (TextView) findViewById(R.id.textViewFindPwd);
        listViewHistory = (ListView) findViewById(R.id.listViewHistory);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(LoginActivity.this);
        imageDelPhoneNo = (ImageView) findViewById(R.id.imageDelPhoneNo);
        imageDelPwd = (ImageView) findViewById(R.id.imageDelPass);
        imageHidePwd = (ImageView) findViewById(R.id.imageHidePwd);
        imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
        textViewQQ = (TextView) findViewById(R.id.textViewQQ);
        textViewWechat = (TextView) findViewById(R.id.textViewWechat);
    }

    /**
     * getIntentData must come first, because initAutoComplete decides on prefilling from
     * displayUserName.
     */
    @Override
    protected void initData() {
        getIntentData();
        initAutoComplete();
        // The password starts empty, so its clear button stays hidden until the password watcher
        // in initEvent sees text.
        imageDelPwd.setVisibility(View.GONE);

        /**qq api init*/
        mTencentQQ = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // One listener serves both mTencentQQ.login and onActivityResult, so every QQ result,
        // whether success, error or cancel, lands here.
        iqqListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // A missing "access_token" or "openid" key makes getString throw, and the catch
                // below hides the dialog and shows a retry toast.
                JSONObject response = (JSONObject) o;
                try {
                    QQLoginRequest tempRequest = new QQLoginRequest();
                    tempRequest.setAccessToken(response.getString("access_token"));
                    tempRequest.setOpenid(response.getString("openid"));
                    // The loading dialog stays up here; the network callbacks in loginQQ hide it.
                    loginQQ(tempRequest);
                } catch (Exception e) {
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_LONG).show();
                }
            }

            // On an SDK error the login is marked failed in LoginModel and reported to the agent,
            // while the screen stays open for another try.
            @Override
            public void onError(UiError uiError) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                String errormessage = uiError.errorMessage;
                Toast.makeText(LoginActivity.this, errormessage, Toast.LENGTH_LONG).show();
                LogUtil.e("LoginActivity", errormessage);
                LoginModel.Instance(LoginActivity.this).setLoginFailed();
                if (agent != null) {
                    agent.onLoginFail(errormessage);
                }
            }

            // Handled like onError, with a fixed cancelled message in place of the SDK's text.
            @Override
            public void onCancel() {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                Toast.makeText(LoginActivity.this, "登录被取消", Toast.LENGTH_LONG).show();
                LogUtil.e("LoginActivity", "登录被取消");
                LoginModel.Instance(LoginActivity.this).setLoginFailed();
                if (agent != null) {
                    agent.onLoginFail("登录被取消");
                }
            }
        };

        /**wechat api init*/
        wxApi = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WX_APP_ID", false);
        // wxApi is a public static field, so other classes can reach the registered instance as
        // LoginActivity.wxApi.
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    protected void initEvent() {
        // checkInput also settles the final uppercased username that doLogin sends, so it must run
        // before doLogin.
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (checkInput()) {
                    hideInputMethod();
                    doLogin();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        editTextPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard Done action on the password field takes the same path as the login
                // button. It returns true even when validation fails, so the editor action is
                // always consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideInputMethod();
                    if (checkInput()) {
                        hideInputMethod();
                        doLogin();
                    }
                    return true;
                }
                return false;
            }
        });

        // Shows the clear-password icon only while the field holds at least one character.
        editTextPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editTextPwd.getText().length() > 0) {
                    imageDelPwd.setVisibility(View.VISIBLE);
                } else {
                    imageDelPwd.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        imageDelPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Setting null empties the field, which fires the watcher above and hides this
                // icon again.
                editTextPwd.setText(null);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Opening registration ends this login. The agent only gets onCancel here, while the
        // find-password link also calls LoginManager.cancel.
        textViewRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                if (agent != null) {
                    agent.onCancel();
                }
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        textViewFindPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, FindPwdActivity.class);
                startActivity(intent);
                if (agent != null) {
                    agent.onCancel();
                    LoginManager.cancel();
                }
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Toggles the history dropdown, and the arrow icon tracks its state. The adapter is
        // refreshed only when there are entries to show.
        imageHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                hideInputMethod();
                if (listViewHistory.getVisibility() == View.VISIBLE) {
                    listViewHistory.setVisibility(View.GONE);
                    imageHistory.setImageResource(R.drawable.arrow_big_dn);
                } else {
                    listViewHistory.setVisibility(View.VISIBLE);
                    if (listData != null && listData.size() > 0) {
                        adapter.notifyDataSetChanged();
                    }
                    imageHistory.setImageResource(R.drawable.arrow_big_up);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Tapping the account field closes the dropdown and syncs the clear icon with the current
        // text.
        autoCompleteTextViewAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                listViewHistory.setVisibility(View.GONE);
                imageHistory.setImageResource(R.drawable.arrow_big_dn);
                if (autoCompleteTextViewAcc.getText().length() > 0) {
                    imageDelPhoneNo.setVisibility(View.VISIBLE);
                } else {
                    imageDelPhoneNo.setVisibility(View.GONE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Any edit to the account field sets username to null, so checkInput then reads the
        // visible text instead of the unmasked history value.
        accTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (autoCompleteTextViewAcc.getText().length() > 0) {
                    imageDelPhoneNo.setVisibility(View.VISIBLE);
                } else {
                    imageDelPhoneNo.setVisibility(View.GONE);
                }
                username = null;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // 编辑被掩码的历史账号时清空输入
                if (s.toString().contains("*")) {
                    // Masked history text is kept only while it still ends with '*'. For example,
                    // "ab**cd" is cleared, while "ab**" is kept. Clearing fires this watcher again
                    // with empty text, which holds no '*', so the recursion stops after one round.
                    if (!s.toString().endsWith("*")) {
                        autoCompleteTextViewAcc.setText(null);
                        imageDelPhoneNo.setVisibility(View.GONE);
                    }
                }
                // Cleared again after the masking check, so the masked text can never stand in for
                // the real account.
                username = null;
            }
        };

        autoCompleteTextViewAcc.addTextChangedListener(accTextWatcher);

        // Clears both the shown text and the stored history username, closes the dropdown, and
        // returns focus to the account field.
        imageDelPhoneNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                autoCompleteTextViewAcc.setText(null);
                username = null;
                listViewHistory.setVisibility(View.GONE);
                imageHistory.setImageResource(R.drawable.arrow_big_dn);
                makeUserFocus();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Swaps between plain and dotted password display and keeps isHidden in step with the
        // icon. The selection call puts the cursor back at the end after the transformation
        // changes.
        imageHidePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isHidden) {
                    imageHidePwd.setImageResource(R.drawable.ico_pass_show);
                    editTextPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isHidden = false;
                } else {
                    imageHidePwd.setImageResource(R.drawable.ico_pass_hide);
                    editTextPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isHidden = true;
                }
                editTextPwd.setSelection(editTextPwd.getText().length());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Goes through onBackPressed, so the on-screen back arrow also cancels the agent.
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        /**
         * wechat login
         */
        textViewWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading dialog before handing off to WeChat. It is hidden again in
                // onNewIntent, or by loginWeixin's callbacks.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (loadingDialog != null && !loadingDialog.isShow()) {
                    loadingDialog.showLoading(null);
                }

                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "neusoft_gopay_app";
                // The authorisation result does not come back here; it returns as a new intent
                // carrying "code", which onNewIntent handles.
                wxApi.sendReq(req);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        /**
         * qq login
         */
        textViewQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // QQ login starts only when no valid session exists; with a valid session the tap
                // does nothing and no dialog is shown.
                if (!mTencentQQ.isSessionValid()) {
                    if (loadingDialog != null && !loadingDialog.isShow()) {
                        loadingDialog.showLoading(null);
                    }
                    mTencentQQ.login(LoginActivity.this, "get_user_info", iqqListener);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * A null intent leaves displayUserName at its default of true.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        displayUserName = intent.getBooleanExtra(DISPLAY_LASTEST_USERNAME, true);
    }

    /**
     * super.onBackPressed finishes the screen. The agent is then cancelled and LoginManager.cancel
     * is called, so the waiting action is dropped.
     */
    @Override
    public void onBackPressed() {
        super.hideInputMethod();
        super.onBackPressed();
        if (agent != null) {
            agent.onCancel();
            LoginManager.cancel();
        }
    }

    /**
     * Clearing the static instance stops instance() from handing out a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (agent != null) {
            agent = null;
        }
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 验证输入项并提示用户重新输入
     *
     * @return
     */
    protected boolean checkInput() {

        // A username picked from history is the raw unmasked value and is only uppercased.
        // Otherwise the typed text is uppercased and trimmed. Either way the field keeps this
        // value for doLogin.
        if (StrUtil.isEmpty(username)) {
            username = autoCompleteTextViewAcc.getText().toString().toUpperCase().trim();
        } else {
            username = username.toUpperCase();
        }
        // The password is trimmed here and again in doLogin, so leading and trailing spaces are
        // never sent.
        String password = editTextPwd.getText().toString().trim();

        boolean isIdCard = IdcardUtils.validateCard(username);
        boolean hasUsername = StrUtil.isNotEmpty(username);
        boolean hasPassword = StrUtil.isNotEmpty(password);

        boolean flag = true;

        // Only one toast is shown, in priority order: both fields empty, then no account, then no
        // password, then an account that fails the ID card check.
        if (!hasUsername && !hasPassword) {
            Toast.makeText(this, getString(R.string.error_account_no_idcard_pwd), Toast.LENGTH_LONG).show();
        } else if (!hasUsername) {
            Toast.makeText(this, getString(R.string.error_account_no_idcard), Toast.LENGTH_LONG).show();
        } else if (!hasPassword) {
            Toast.makeText(this, getString(R.string.error_account_no_pwd), Toast.LENGTH_LONG).show();
        } else if (!isIdCard) {
            Toast.makeText(this, getString(R.string.error_account_no_idcard_validate), Toast.LENGTH_LONG).show();
        }

        // Login goes ahead only when the account and password are both non-empty and the account
        // passes the ID card check. For example, a non-empty password with the account "abc" gives
        // the validation toast and returns false.
        flag = (hasUsername && hasPassword) && isIdCard;
        return flag;

    }

    /**
     * 登录接口
     */
    private void doLogin() {

        // The dialog is shown first. If the service proxy cannot be created, it is hidden and the
        // method returns without telling the agent.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        NRestAdapter<AccountUnify> adapter = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), AccountUnify.class);
        AccountUnify unify = adapter.create();
        if (unify == null) {
            if (loadingDialog != null && loadingDialog.isShow()) {
                loadingDialog.hideLoading();
            }
            return;
        }
        String pwd = editTextPwd.getText().toString().trim();
        // Sends the username settled by checkInput together with the RSA-encrypted password from
        // PasswordUtil.
        unify.login(username, PasswordUtil.encryptByRSA(pwd), new NCallback<LoginResponseData>(this, LoginResponseData.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, LoginResponseData t) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A success status with a null body counts as a failed login. The user sees the
                // generic error and the agent gets onLoginFail.
                if (t != null) {
                    // Passes the real username, so loginSuccess saves it to history and skips the
                    // guide check, which only runs for an empty username.
                    loginSuccess(t, username);
                } else {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.activity_login_login_error), Toast.LENGTH_LONG).show();
                    if (agent != null) {
                        agent.onLoginFail(getResources().getString(R.string.activity_login_login_error));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                String errormessage = errorMsg;
                // Falls back to a retry message when the server gives no text. The login is then
                // marked failed and the agent is notified.
                if (StrUtil.isEmpty(errorMsg)) {
                    errormessage = getString(R.string.activity_login_login_retry);
                }
                Toast.makeText(LoginActivity.this, errormessage, Toast.LENGTH_LONG).show();
                LogUtil.e("LoginActivity", errormessage);
                LoginModel.Instance(LoginActivity.this).setLoginFailed();
                if (agent != null) {
                    agent.onLoginFail(errormessage);
                }
            }
        });
    }

    /**
     * wechat login
     *
     * @param code
     */
    private void loginWeixin(String code) {
        // Takes the authorisation code from onNewIntent and exchanges it on the server, using the
        // same proxy-creation guard as doLogin.
        NRestAdapter<AccountUnify> adapter = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), AccountUnify.class);
        AccountUnify unify = adapter.create();
        if (unify == null) {
            if (loadingDialog != null && loadingDialog.isShow()) {
                loadingDialog.hideLoading();
            }
            return;
        }
        unify.loginWeixin(code, new NCallback<LoginResponseData>(this, LoginResponseData.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, LoginResponseData t) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (t != null) {
                    // Third-party logins pass an empty username, which lets loginSuccess open the
                    // insurance guide on a first login.
                    loginSuccess(t, "");
                } else {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.activity_login_login_error), Toast.LENGTH_LONG).show();
                    if (agent != null) {
                        agent.onLoginFail(getResources().getString(R.string.activity_login_login_error));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // On failure only a toast and a log entry are produced; LoginModel and the agent
                // are left as they were.
                String errormessage = errorMsg;
                if (StrUtil.isEmpty(errorMsg)) {
                    errormessage = "登录失败，请稍后再试";
                }
                Toast.makeText(LoginActivity.this, errormessage, Toast.LENGTH_LONG).show();
                LogUtil.e("LoginActivity", errormessage);
            }
        });
    }

    /**
     * qq login
     *
     * @param request
     */
    private void loginQQ(QQLoginRequest request) {
        // Sends the QQ token and openid built in iqqListener.onComplete. Its success and failure
        // handling is the same as loginWeixin's.
        NRestAdapter<AccountUnify> adapter = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), AccountUnify.class);
        AccountUnify unify = adapter.create();
        if (unify == null) {
            if (loadingDialog != null && loadingDialog.isShow()) {
                loadingDialog.hideLoading();
            }
            return;
        }
        unify.loginQQ(request, new NCallback<LoginResponseData>(LoginActivity.this, LoginResponseData.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, LoginResponseData t) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (t != null) {
                    loginSuccess(t, "");
                } else {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.activity_login_login_error), Toast.LENGTH_LONG).show();
                    if (agent != null) {
                        agent.onLoginFail(getResources().getString(R.string.activity_login_login_error));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                String errormessage = errorMsg;
                if (StrUtil.isEmpty(errorMsg)) {
                    errormessage = "登录失败，请稍后再试";
                }
                Toast.makeText(LoginActivity.this, errormessage, Toast.LENGTH_LONG).show();
                LogUtil.e("LoginActivity", errormessage);
            }
        });
    }

    /**
     * 登录成功处理
     *
     * @param responseData
     * @param username
     */
    private void loginSuccess(LoginResponseData responseData, String username) {

        // Builds the AuthDTO from the token fields and the AuthExtra from the insurance type. A
        // user level of "1" is stored as "l2", and any other value, including null, as "l1". All
        // three login paths record the type Mobile.
        LoginData loginData = responseData.getLoginData();
        AuthDTO auth2 = new AuthDTO();
        auth2.setFine(true);
        auth2.setExpires(loginData.getExpires_in());
        auth2.setRefreshToken(loginData.getRefresh_token());
        auth2.setToken(loginData.getAccess_token());
        auth2.setPublicid(responseData.getUid());
        AuthExtra auth3 = new AuthExtra(responseData.getSiTypeCode(), responseData.getSiTypeName());
        boolean isL2 = "1".equals(responseData.getUserLevel());
        LoginModel.Instance(LoginActivity.this).setLoginInfo(LoginModel.LoginType.Mobile.toString(), isL2 ? "l2" : "l1", auth3, username, true, auth2, loginData.getUser());

        /**通知tingyun被测应用*/
        NBSAppAgent.setUserIdentifier(loginData.getUser().getPhone());

        /**保存登录历史记录*/
        LoginModel.Instance(LoginActivity.this).saveHistory(username);
        // Saves the member info and starts message push after the login info is stored, so both
        // run against the new session.
        LoginModel.Instance(LoginActivity.this).saveExtInfo(responseData.getComMemberInfo());
        LoginModel.Instance(LoginActivity.this).initMsgPush();

        /**发送登录成功广播*/
        Intent intent = new Intent();
        // Broadcasts the login so other screens listening for this action can refresh.
        intent.setAction("MAINACTIVITY_LOGIN_ACTION");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendBroadcast(intent);

        /**判断是否需要跳转至医保引导页*/
        int isGuide = AppGlobalHelper.getSharePrefInt(LoginActivity.this, "GUIDE_" + responseData.getUid());
        // The guide opens only on a third-party login whose per-uid flag reads 0. The flag is set
        // to 1 first, so it opens once per uid. For example, the first QQ login for uid 42 reads
        // GUIDE_42 as 0, stores 1 and opens the guide; the next one reads 1 and goes to the agent
        // path.
        if (isGuide == 0 && StrUtil.isEmpty(username)) {
            AppGlobalHelper.setSharePref(LoginActivity.this, "GUIDE_" + responseData.getUid(), 1);
            gotoInsuranceGuide();
        } else {
            /**通知 业务代理 登录成功 继续业务处理*/
            if (agent != null) {
                // onLoginSuccess comes before execute, so the agent runs its pending action after
                // it knows the login succeeded.
                agent.onLoginSuccess();
                agent.execute();
            }
            /**检查是否开通电子社保卡*/
            LoginModel.Instance(LoginActivity.this).checkEssc();
        }

        // Finishes at once, even while gotoInsuranceGuide's request is still running; its
        // callbacks do not depend on this screen staying open.
        LoginActivity.this.finish();
    }

    /**
     * 初始化最近历史登录数据
     */
    private void initAutoComplete() {
        // The adapter is bound to listData before the list is filled; the history button refreshes
        // it when the dropdown opens.
        listData = new ArrayList<>();
        adapter = new AccHistoryAdapter(this, listData);
        listViewHistory.setAdapter(adapter);
        // With no saved history, the history and clear icons are hidden and focus moves to the
        // account field after a 200 ms delay.
        String history = AppGlobalHelper.getSharePrefStr(LoginActivity.this, "pref_history");
        if (history == null) {
            imageHistory.setVisibility(View.GONE);
            imageDelPhoneNo.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    makeUserFocus();
                }
            }, 200);
            return;
        }
        // History is one comma-separated string. Entry 0 is the one prefilled, and dropdown
        // positions map to the same indexes.
        realHistories = history.split(",");
        // Caps the number shown at DISPLAY_HISTORY_ACC: five saved accounts give 3 rows, and two
        // give 2.
        int millis = realHistories.length > DISPLAY_HISTORY_ACC ? DISPLAY_HISTORY_ACC : realHistories.length;

        listData.clear();
        for (int i = 0; i < millis; i++) {
            String str = realHistories[i];
            // Entries longer than 11 characters are masked as ID numbers and the rest as mobile
            // numbers; an 18-character ID takes the first branch and an 11-digit number the
            // second.
            if (str.length() > 11) {
                listData.add(StringUtil.getMaskedIdNo(str));
            } else {
                listData.add(StrUtil.getMaskedMobileNo(str));
            }

        }
        listViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                listViewHistory.setVisibility(View.GONE);
                imageHistory.setImageResource(R.drawable.arrow_big_dn);
                // Valid because listData was filled from realHistories starting at index 0, so row
                // n is realHistories[n].
                username = realHistories[position];
                // The watcher is detached while the masked text is set, so it cannot null the
                // username just chosen; it is reattached right after.
                autoCompleteTextViewAcc.removeTextChangedListener(accTextWatcher);
                if (username.length() > 11) {
                    autoCompleteTextViewAcc.setText(StringUtil.getMaskedIdNo(username));
                } else {
                    autoCompleteTextViewAcc.setText(StrUtil.getMaskedMobileNo(username));
                }
                autoCompleteTextViewAcc.setSelection(autoCompleteTextViewAcc.getText().toString().length());
                autoCompleteTextViewAcc.addTextChangedListener(accTextWatcher);

                imageDelPhoneNo.setVisibility(View.VISIBLE);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        // Prefills the first history account with its raw value in username and masked text in the
        // field, then moves focus to the password.
        if (displayUserName) {
            if (realHistories.length > 0) {
                username = realHistories[0];
                if (username.length() > 11) {
                    autoCompleteTextViewAcc.setText(StringUtil.getMaskedIdNo(username));
                } else {
                    autoCompleteTextViewAcc.setText(StrUtil.getMaskedMobileNo(username));
                }
                imageHistory.setVisibility(realHistories.length > 0 ? View.VISIBLE : View.GONE);
                imageDelPhoneNo.setVisibility(View.VISIBLE);
                // The focus change waits 200 ms after the layout is set, as do the other focus
                // calls here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        makePwdFocus();
                    }
                }, 200);
            } else {
                imageHistory.setVisibility(realHistories.length > 0 ? View.VISIBLE : View.GONE);
                imageDelPhoneNo.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        makeUserFocus();
                    }
                }, 200);
            }
        } else {
            imageHistory.setVisibility(realHistories.length > 0 ? View.VISIBLE : View.GONE);
            imageDelPhoneNo.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    makeUserFocus();
                }
            }, 200);
        }
    }

    /**
     * Focusable-in-touch-mode is set first, so requestFocus can succeed on a touch device.
     */
    private void makeUserFocus() {
        autoCompleteTextViewAcc.setFocusableInTouchMode(true);
        autoCompleteTextViewAcc.requestFocus();
    }

    private void makePwdFocus() {
        editTextPwd.setFocusableInTouchMode(true);
        editTextPwd.requestFocus();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());//++系统跟踪
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();//++系统跟踪
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());//++系统跟踪
        super.onStop();
    }

    /**
     * Hands the QQ activity result to the SDK, which delivers it to iqqListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        /**qq api callback*/
        Tencent.onActivityResultData(requestCode, resultCode, data, iqqListener);
    }

    /**
     * The WeChat authorisation comes back here. A non-empty "code" starts loginWeixin; otherwise
     * only the loading dialog is hidden and the user stays on the form.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        /**wechat api callback*/
        final String code = intent == null ? null : intent.getStringExtra("code");
        if (StrUtil.isNotEmpty(code)) {
            loginWeixin(code);
        } else {
            if (loadingDialog != null && loadingDialog.isShow()) {
                loadingDialog.hideLoading();
            }
        }
    }

    /**
     * Asks for the user's insured-person list using the saved cookies. An empty list opens
     * InsuranceGuideActivity. A non-empty or null list, or a failed request, resumes the agent as
     * a normal login would.
     */
    public void gotoInsuranceGuide() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter<InsuranceNetOperate> adapter = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(cookieStore);
        InsuranceNetOperate sinet = adapter.create();
        // If the proxy cannot be built, the method returns without opening the guide or resuming
        // the agent.
        if (sinet == null) {
            return;
        }
        // Captured before the request because loginSuccess finishes the activity and onDestroy
        // nulls agent, so the callbacks need their own reference.
        final LoginAgent guideAgent = agent;
        sinet.getList(new NCallback<List<PersonInfoEntity>>(LoginActivity.this, new TypeReference<List<PersonInfoEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> header, List<PersonInfoEntity> lists) {

                if (lists != null && lists.size() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, InsuranceGuideActivity.class);
                    startActivity(intent);
                } else {
                    if (guideAgent != null) {
                        guideAgent.onLoginSuccess();
                        guideAgent.execute();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> header, int errorCode, String errorMsg, Throwable error) {
                if (guideAgent != null) {
                    guideAgent.onLoginSuccess();
                    guideAgent.execute();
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
}

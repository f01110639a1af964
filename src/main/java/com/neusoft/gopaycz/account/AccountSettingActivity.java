/*
 * Runs the account settings page for the logged-in user: name, masked ID number, masked phone,
 * real-person auth status and gesture-lock controls. onCreate calls initView to bind views,
 * initData to fill them from LoginModel and the gesture history, and initEvent to start the
 * person-list request and attach handlers, in that order. Screens started for a result report back
 * through onActivityResult or, below API 21, through an AgentEvent on the bus, and both paths go
 * into processActivityResult, which branches on request code. personInfo, filled by the list
 * callback, gates the auth and phone rows, and switchListener is detached around every
 * programmatic setChecked so restoring the switch does not restart a flow.
 */
package com.neusoft.gopaycz.account;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.xueer.newjiangsuprosdk.JSZHRSCallBack;
import com.example.xueer.newjiangsuprosdk.JSZHRSSDK;
import com.example.xueer.newjiangsuprosdk.bean.BaseBean;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.BusProvider;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.base.utils.StringUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.LoginAgent;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.gesturelock.GestureSetupActivity;
import com.neusoft.gopaycz.gesturelock.VerifyPwdActivity;
import com.neusoft.gopaycz.gesturelock.utils.GestureUtil;
import com.neusoft.gopaycz.insurance.InsuranceAuthInfoActivity;
import com.neusoft.gopaycz.insurance.data.AgentEvent;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;
import com.neusoft.gopaycz.province.ProvinceTempCodeAgent;
import com.squareup.otto.Subscribe;

import java.util.List;

import retrofit.client.Header;

/**
 * 账户设置页
 *
 */
public class AccountSettingActivity extends SiActivity {

    /**
     * Request codes passed to startActivityForResult and matched in processActivityResult; they
     * must stay distinct from each other and from InsuranceAuthInfoActivity.REQUEST_CODE_AUTH, or
     * the switch there has duplicate case labels and no longer compiles.
     */
    public static final int REQUEST_CODE_VERIFY_SETUP = 10;// 登录验证（手势密码开通）
    public static final int REQUEST_CODE_GESTURE_SETUP = 12;// 手势开通
    public static final int REQUEST_CODE_VERIFY_RESET = 11;// 登录验证（手势密码重置）
    public static final int REQUEST_CODE_MOD_PHONE = 20;// 手机号修改

    public NBSTraceUnit _nbs_trace;

    /**
     * One loading dialog, created in initView, shown before the person-list request and hidden on
     * both success and failure.
     */
    private DrugLoadingDialog loadingDialog;

    private TextView textViewName;
    private TextView textViewIdNo;
    private RelativeLayout layoutAuth;
    private TextView textViewAuth;
    private RelativeLayout layoutProvince;
    private RelativeLayout layoutModPhone;
    private TextView textViewCurPhone;
    private RelativeLayout layoutModPwd;

    private LinearLayout layoutGesture;
    private RelativeLayout layoutGestureOnOff;
    private RelativeLayout layoutGestureSettings;
    private RelativeLayout layoutGestureReset;
    private SwitchCompat switchGesture;

    /**
     * Stays null until the list request succeeds with an entry whose relation is 0, so until then
     * the auth row passes a null extra and the phone row does nothing.
     */
    private PersonInfoEntity personInfo; // 个人信息
    /**
     * Held in a field so it can be detached and re-attached around programmatic setChecked calls.
     */
    private CompoundButton.OnCheckedChangeListener switchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_setting);
        // The bus is used only below API 21, where AgentEvent posts reach onAgentEvent; onDestroy
        // unregisters under the same condition so the two calls stay paired.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BusProvider.getInstance().register(this);
        }
        // 画面布局
        initView();
        // 画面数据加载
        initData();
        // 画面事件处理
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 画面布局
     */
    @Override
    protected void initView() {
        // These lookups must run before initData and initEvent, which dereference every one of
        // these fields.
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewIdNo = (TextView) findViewById(R.id.textViewIdNo);
        layoutAuth = (RelativeLayout) findViewById(R.id.layoutAuth);
        textViewAuth = (TextView) findViewById(R.id.textViewAuth);
        layoutProvince = (RelativeLayout) findViewById(R.id.layoutProvince);
        layoutModPhone = (RelativeLayout) findViewById(R.id.layoutModPhone);
        textViewCurPhone = (TextView) findViewById(R.id.textViewCurPhone);
        layoutModPwd = (RelativeLayout) findViewById(R.id.layoutModPwd);
        layoutGesture = (LinearLayout) findViewById(R.id.layoutGesture);
        layoutGestureOnOff = (RelativeLayout) findViewById(R.id.layoutGestureOnOff);
        layoutGestureSettings = (RelativeLayout) findViewById(R.id.layoutGestureSettings);
        layoutGestureReset = (RelativeLayout) findViewById(R.id.layoutGestureReset);
        switchGesture = (SwitchCompat) findViewById(R.id.switchGesture);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    /**
     * 画面数据加载
     */
    @Override
    protected void initData() {
        // actionbar设置
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        finish();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }, getResources().getString(R.string.accinfo_acc_setting));
        // Read from LoginModel once at creation; only the phone label is refreshed later, after
        // REQUEST_CODE_MOD_PHONE returns RESULT_OK.
        textViewName.setText(LoginModel.getLoginName());
        textViewIdNo.setText(StringUtil.getMaskedIdNo(LoginModel.getLoginAccount()));
        // With no stored phone, the label keeps whatever text the layout gives it.
        if (StrUtil.isNotEmpty(LoginModel.getLoginPhone())) {
            textViewCurPhone.setText(StrUtil.getMaskedMobileNo(LoginModel.getLoginPhone()));
        }
        // The switch state comes from whether the account is in the gesture history;
        // switchListener is not attached until initEvent runs, so these setChecked calls start no
        // verify or confirm flow.
        if (GestureUtil.containsInHistory(LoginModel.getLoginAccount())) {
            // 包含在历史记录中，已使用手势密码
            layoutGestureSettings.setVisibility(View.VISIBLE);
            layoutGestureReset.setVisibility(View.VISIBLE);
            switchGesture.setChecked(true);
        } else {
            // 未使用手势密码
            layoutGestureSettings.setVisibility(View.GONE);
            layoutGestureReset.setVisibility(View.GONE);
            switchGesture.setChecked(false);
        }

        // 手势密码选项不显示
        layoutGesture.setVisibility(View.GONE);
    }

    /**
     * 画面事件处理
     */
    @Override
    protected void initEvent() {
        // Results arrive asynchronously, so clicks made before the callback finishes see
        // personInfo as null.
        getInsurance();
        // 实人认证功能
        layoutAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once personInfo reports isAuth true the click does nothing; otherwise the auth
                // screen opens with the current personInfo, which may be null.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 未获取到个人信息或未认证时
                if (personInfo == null || !personInfo.isAuth()) {
                    // 进入实人认证画面
                    Intent intent = new Intent();
                    // 设置目标Activity
                    intent.setClass(AccountSettingActivity.this, InsuranceAuthInfoActivity.class);
                    intent.putExtra("ReadOnly", false);
                    intent.putExtra("personInfoEntity", personInfo);
                    // The result comes back in processActivityResult under this request code,
                    // where personInfo is marked authenticated.
                    startActivityForResult(intent, InsuranceAuthInfoActivity.REQUEST_CODE_AUTH);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 居住地省份设置
        layoutProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The province row and the password row both call getJssdkTempFuncCode with this
                // activity, so the two rows run the identical flow.
                getJssdkTempFuncCode(AccountSettingActivity.this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 绑定手机号功能
        layoutModPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Silent until the list request has found the user's own entry.
                if (personInfo != null) {
                    Intent intent = new Intent();
                    // 画面跳转至手机号修改页
                    intent.setClass(AccountSettingActivity.this, ModPhoneActivity.class);
                    // On RESULT_OK, processActivityResult rereads the phone from LoginModel.
                    startActivityForResult(intent, REQUEST_CODE_MOD_PHONE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 登录密码修改功能
        layoutModPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                getJssdkTempFuncCode(AccountSettingActivity.this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        switchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking shows the gesture rows before verification even starts; a
                // RESULT_CANCELED from verification or from gesture setup unchecks the switch and
                // hides them again, while any other result leaves them shown.
                if (isChecked) {
                    // 进入验证页面
                    layoutGestureSettings.setVisibility(View.VISIBLE);
                    layoutGestureReset.setVisibility(View.VISIBLE);
                    Intent intent = new Intent();
                    intent.setClass(AccountSettingActivity.this, VerifyPwdActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_VERIFY_SETUP);
                } else {
                    // History is removed only when the dialog is confirmed. Cancelling turns the
                    // switch back on and leaves the history untouched.
                    showGestureDialog();
                }
            }
        };
        // Attached after initData has already set the initial checked state, so that state never
        // fires this listener.
        switchGesture.setOnCheckedChangeListener(switchListener);

        // 手势设置
        layoutGestureSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                LoginManager.run(AccountSettingActivity.this, new LoginAgent() {
                    @Override
                    public void execute() {
                        Intent intent = new Intent();
                        // 设置目标Activity
                        intent.setClass(AccountSettingActivity.this, GestureSetupActivity.class);
                        // This row passes gestureFlg 1, while the verify-setup and verify-reset
                        // paths pass 0.
                        intent.putExtra("gestureFlg", 1);
                        // Started without a result, so no branch in processActivityResult handles
                        // its return.
                        startActivity(intent);
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 手势重置
        layoutGestureReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 进行身份验证
                LoginManager.run(AccountSettingActivity.this, new LoginAgent() {
                    @Override
                    public void execute() {
                        Intent intent = new Intent();
                        intent.setClass(AccountSettingActivity.this,
                                VerifyPwdActivity.class);
                        // Reset needs verification first; an OK result launches gesture setup with
                        // flag 0.
                        startActivityForResult(intent, REQUEST_CODE_VERIFY_RESET);
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 保险列表获取接口调用
     */
    private void getInsurance() {
        // The cookie store is attached through setCookie, so the list request is made with it.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);

        InsuranceNetOperate insuranceNetOperate = null;

        NRestAdapter restAdapter = new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class);
        insuranceNetOperate = (InsuranceNetOperate) (restAdapter.setCookie(cookieStore).create());
        // 空数据检查
        if (insuranceNetOperate == null) {
            return;
        }

        // The isShow check keeps a second call from showing the dialog again while it is already
        // up.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The anonymous TypeReference subclass keeps the generic element type, so the callback can
        // build a List of PersonInfoEntity.
        insuranceNetOperate.getList(new NCallback<List<PersonInfoEntity>>(this, new TypeReference<List<PersonInfoEntity>>() {
        }) {
            @Override
            public void onSuccess(int i, List<Header> list, List<PersonInfoEntity> personInfoEntities) {
                // A null list, or one with no relation-0 entry, leaves personInfo null and never
                // calls setAuthStatus; with relations "1","0","0" the loop takes the second entry
                // and stops.
                if (personInfoEntities != null) {
                    for (PersonInfoEntity entity : personInfoEntities) {
                        // 本人信息
                        if (Integer.valueOf(entity.getRelation()).intValue() == 0) {
                            personInfo = entity;
                            setAuthStatus();
                            break;
                        }
                    }
                }

                // Hidden only after the scan, in the same way as in onFailure.
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> responseHeaders,
                                  int errorCode, String errorMessage, Throwable e) {
                // 后台返回错误码信息信息
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(AccountSettingActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(AccountSettingActivity.class, errorMessage);

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });

    }

    /**
     * 设置认证标志
     */
    private void setAuthStatus() {
        // A null personInfo gets the same unauthorized style as one whose isAuth is false.
        if (personInfo != null && personInfo.isAuth()) {
            textViewAuth.setTextColor(getResources().getColor(R.color.blue_orginal));
            textViewAuth.setText(R.string.insurance_addmod_auth_certified);
        } else {
            textViewAuth.setTextColor(getResources().getColor(R.color.gray_hint));
            textViewAuth.setText(R.string.insurance_addmod_auth_unauthorized);
        }
    }

    /**
     * 关闭手势功能确认弹框
     */
    private void showGestureDialog() {
        // cancelable(false) forces a choice between the two buttons; confirming hides the gesture
        // rows and leaves the switch off.
        new MaterialDialog.Builder(AccountSettingActivity.this)
                .title(R.string.settings_gesture_onoff)
                .content(R.string.settings_gesture_content)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                                        DialogAction which) {
                        // 从历史记录中删除
                        GestureUtil.removeFromHistory(LoginModel.getLoginAccount());
                        layoutGestureSettings.setVisibility(View.GONE);
                        layoutGestureReset.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.action_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                                        DialogAction which) {
                        // Without detaching first, setChecked(true) would reach switchListener as
                        // a fresh check and open VerifyPwdActivity.
                        switchGesture.setOnCheckedChangeListener(null);
                        switchGesture.setChecked(true);
                        switchGesture.setOnCheckedChangeListener(switchListener);
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
    }

    /***
     * 获取jssdk临时功能码
     */
    private void getJssdkTempFuncCode(final Context context) {
        // getData starts the request with fixed arguments; on success the returned string goes to
        // JSZHRSSDK.personalInformation together with fixed codes.
        new ProvinceTempCodeAgent(context, "01", "UUMS") {
            @Override
            protected void onGetDataSuccess(String res) {

                JSZHRSSDK.personalInformation(context, res, "202106180002", "个人信息", new JSZHRSCallBack() {
                    @Override
                    public void onJSZHRSReturn() {

                    }

                    @Override
                    public void onJSZHRSResult(String returnInfo) {
                        LogUtil.d("AccountSettingActivity", "事项返回信息为 = " + returnInfo);
                        Gson gson = new Gson();
                        // The SDK result is parsed into BaseBean with Gson; only an appcode of
                        // "002" shows the success toast, and any other code is just logged above.
                        BaseBean baseBean = (BaseBean) NBSGsonInstrumentation.fromJson(gson, returnInfo, BaseBean.class);
                        if ("002".equals(baseBean.getAppcode())) {
                            Toast.makeText(context, context.getString(R.string.activity_modpwd_success), Toast.LENGTH_LONG).show();
                        }


                    }
                });

            }

            @Override
            protected void onGetDataError(int statusCode, List<Header> responseHeaders, int errorCode, String errorMessage, Throwable e) {

            }

            @Override
            protected void onTokenInvalid() {
                // An invalid token closes this page.
                AccountSettingActivity.this.finish();
            }
        }.getData();
    }

    @Subscribe
    public void onAgentEvent(AgentEvent agentEvent) {
        // The event carries the same request code, result code and intent as onActivityResult, so
        // both delivery paths share one handler.
        int requestCode = agentEvent.getRequestCode();
        int resultCode = agentEvent.getResultCode();
        Intent data = agentEvent.getData();
        processActivityResult(requestCode, resultCode, data);
    }

    /**
     * 画面返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        processActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request codes not listed fall to default and are ignored.
     */
    public void processActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_VERIFY_SETUP:
                // 验证身份信息画面返回
                if (resultCode == RESULT_OK) {
                    // 初始化手势密码
                    Intent intent = new Intent();
                    intent.setClass(AccountSettingActivity.this, GestureSetupActivity.class);
                    intent.putExtra("gestureFlg", 0);
                    // Only RESULT_OK and RESULT_CANCELED are handled; any other result code
                    // changes nothing.
                    startActivityForResult(intent, REQUEST_CODE_GESTURE_SETUP);
                } else if (resultCode == RESULT_CANCELED) {
                    // 点击取消验证信息的时候把状态恢复为初始状态
                    switchGesture.setOnCheckedChangeListener(null);
                    // Listener detached so that unchecking does not open the close-confirm dialog.
                    switchGesture.setChecked(false);
                    switchGesture.setOnCheckedChangeListener(switchListener);
                    // 隐藏手势重置和设置按钮
                    layoutGestureSettings.setVisibility(View.GONE);
                    layoutGestureReset.setVisibility(View.GONE);
                }
                break;
            case REQUEST_CODE_GESTURE_SETUP:
                // 设置手势返回
                if (resultCode == RESULT_CANCELED) {
                    // The same reset as the verification-cancel branch, applied when gesture setup
                    // itself is cancelled.
                    switchGesture.setOnCheckedChangeListener(null);
                    switchGesture.setChecked(false);
                    switchGesture.setOnCheckedChangeListener(switchListener);

                    // 隐藏手势重置和设置按钮
                    layoutGestureSettings.setVisibility(View.GONE);
                    layoutGestureReset.setVisibility(View.GONE);
                }
                break;
            case REQUEST_CODE_VERIFY_RESET:
                // 手势重置
                if (resultCode == RESULT_OK) {
                    // 设置手势
                    Intent i = new Intent();
                    i.setClass(AccountSettingActivity.this, GestureSetupActivity.class);
                    i.putExtra("gestureFlg", 0);
                    // Started without a result, so cancelling this setup leaves the switch as it
                    // is.
                    startActivity(i);
                }
                break;
            case REQUEST_CODE_MOD_PHONE:
                // 手机号修改
                if (resultCode == RESULT_OK) {
                    // The new number shows only if LoginModel already holds it when this branch
                    // runs.
                    if (StrUtil.isNotEmpty(LoginModel.getLoginPhone())) {
                        textViewCurPhone.setText(StrUtil.getMaskedMobileNo(LoginModel.getLoginPhone()));
                    }
                }
                break;
            // 333 is the request code used by the auth row.
            case InsuranceAuthInfoActivity.REQUEST_CODE_AUTH:
                if (resultCode == RESULT_OK) {
                    // Auth is marked locally without a refetch; setSitype(false) runs only when
                    // the result carried an entity, and with personInfo null only setAuthStatus
                    // runs, which then shows the unauthorized style.
                    PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    if (personInfo != null) {
                        personInfo.setAuth(true);

                        if (personInfoEntity != null) {
                            personInfo.setSitype(false);
                        }
                    }
                    setAuthStatus();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // These lifecycle overrides only wrap the super call with tracing hooks.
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

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate under the same API check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BusProvider.getInstance().unregister(this);
        }
        super.onDestroy();
    }
}

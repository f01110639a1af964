/*
 * Shows a social-security card's loss-reporting details (holder name, masked ID number, bank card,
 * card status) for one insured person and leads on to the loss check screen. The person comes from
 * the "Aid" extra or, failing that, from the default insured person fetched by
 * DefaultInsuranceAgent. An unauthenticated person triggers a popup that opens the authentication
 * screen. Results from the person management, add-person and authentication screens arrive through
 * onActivityResult, or through onAgentEvent on the bus below API 21, and both routes refresh aid
 * and personInfo. A loaded person then goes through putInsuranceData and getInsuranceWithLossInfo.
 */
package com.neusoft.gopaycz.siquery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.neusoft.gopaycz.base.utils.BusProvider;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.base.utils.StringUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.InsuranceAuthInfoActivity;
import com.neusoft.gopaycz.insurance.InsuranceBaseInfoActivity;
import com.neusoft.gopaycz.insurance.InsuranceManagementActivity;
import com.neusoft.gopaycz.insurance.data.AgentEvent;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaycz.siquery.data.FetchSiResult;
import com.squareup.otto.Subscribe;

import java.text.MessageFormat;
import java.util.List;

import retrofit.client.Header;

public class SiLossInfoActivity extends SiActivity {

    /**
     * Trace handle declared for the tracing instrumentation that wraps the lifecycle methods
     * below.
     */
    public NBSTraceUnit _nbs_trace;

    private RelativeLayout layoutMain;
    private RelativeLayout layoutTitle;
    private TextView textViewName;
    private TextView textViewIdCard;
    private TextView textViewBankCard;
    private TextView textViewCardStatus;
    private TextView textViewDesc;
    private Button buttonGoCheck;

    /**
     * Window attributes captured when the auth popup is shown, so the dismiss listener can restore
     * full opacity.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Inflated once in initView and reused as the content of popupWindowNeedAuth.
     */
    private RelativeLayout popView;
    private PopupWindow popupWindowNeedAuth;

    /**
     * Id of the current insured person; sent to getSiInfo and passed as "Aid" to the loss check
     * screen, and null when no default person exists.
     */
    private String aid;

    private DrugLoadingDialog loadingDialog;
    private PersonInfoEntity personInfo = null;
    /**
     * Person that the popup's confirm button sends to the authentication screen; replaced on each
     * showing of the popup.
     */
    private PersonInfoEntity authPersonInfo = null;

    private DefaultInsuranceAgent defaultInsuranceAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        // initView, initData and initEvent look up views in this layout, so they must run after it
        // is set.
        setContentView(R.layout.activity_si_loss_info);
        // initView, initData, initEvent must after setContentView
        if (Build.VERSION.SDK_INT < 21) {
            // register on Bus
            BusProvider.getInstance().register(this);
        }
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        layoutTitle = (RelativeLayout) findViewById(R.id.layoutTitle);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewIdCard = (TextView) findViewById(R.id.textViewIdCard);
        textViewBankCard = (TextView) findViewById(R.id.textViewBankCard);
        textViewCardStatus = (TextView) findViewById(R.id.textViewCardStatus);
        textViewDesc = (TextView) findViewById(R.id.textViewDesc);
        buttonGoCheck = (Button) findViewById(R.id.buttonGoCheck);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);

        // init popup view
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view becomes the root of a PopupWindow rather
        // than part of the layout.
        popView = (RelativeLayout) inflater.inflate(R.layout.view_insurance_auth_need_popup, null);
    }

    @Override
    protected void initData() {

        // get intent data
        getIntentData();

        // init action bar
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NBSActionInstrumentation.onClickEventEnter(arg0, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_si_loss_title));

        // init data
        defaultInsuranceAgent = new DefaultInsuranceAgent(this) {

            // A null model means there is no default insured person, so the add-person screen
            // opens with request code 2; cancelling there finishes this activity.
            @Override
            protected void onGetDataSuccess(final PersonInfoEntity model) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (model != null) {
                    textViewName.setText(model.getName());
                    aid = model.getId();
                    personInfo = model;
                    // Without authentication nothing is displayed or fetched; the alert is posted
                    // 200 ms later so it is shown after the current callback returns.
                    if (!model.isAuth()) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // show need auth alert
                                showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), model.getName()), model);
                            }
                        }, 200);
                        return;
                    }
                    putInsuranceData(model);
                    getInsuranceWithLossInfo();
                } else {
                    aid = null;
                    Intent intent = new Intent();
                    intent.putExtra("OperaterType", InsuranceManagementActivity.OperaterType.add);
                    intent.setClass(SiLossInfoActivity.this, InsuranceBaseInfoActivity.class);
                    SiLossInfoActivity.this.startActivityForResult(intent, 2);
                }
            }

            @Override
            protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String rawResponse, Throwable exception) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        };

        // 根据aid获取默认参保人和其社保挂失信息
        // 根据aid获取挂失信息
        if (StrUtil.isNotEmpty(aid)) {
            getInsuranceWithLossInfo();
        } else {
            if (loadingDialog != null && !loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // default insurance
                    defaultInsuranceAgent.getData();
                }
            }, 500);
        }
        // Fixed explanatory text, set the same way on every path above.
        textViewDesc.setText(getResources().getString(R.string.activity_si_loss_desc));
    }

    // get intent data from other activity if applicable
    private void getIntentData() {
        Intent intent = getIntent();
        // Without an intent aid stays null, which sends initData down the default-person path.
        if (intent == null) {
            return;
        } else {
            aid = intent.getStringExtra("Aid");
        }
    }

    @Override
    protected void initEvent() {
        layoutTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NBSActionInstrumentation.onClickEventEnter(arg0, this);
                Intent intent = new Intent();
                intent.setClass(SiLossInfoActivity.this, InsuranceManagementActivity.class);
                // Below API 21 the management screen is started without a result callback and gets
                // the request code as an extra; its result then comes back through onAgentEvent.
                if (Build.VERSION.SDK_INT < 21) {
                    intent.putExtra("REQUEST_CODE", 1);
                    startActivity(intent);
                } else {
                    startActivityForResult(intent, 1);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 跳转到挂失查询页面
        buttonGoCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NBSActionInstrumentation.onClickEventEnter(arg0, this);
                // An unauthenticated person blocks the check and shows the auth popup instead.
                if (personInfo != null && !personInfo.isAuth()) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // show need auth alert
                            showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfo.getName()), personInfo);
                        }
                    }, 200);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Needs both an aid and a loaded person; the card status must equal the "ok"
                // status string exactly, so any other value or a null status only shows an error
                // toast.
                if (!StrUtil.isEmpty(aid) && personInfo != null) {
                    if (!getString(R.string.activity_si_loss_status_ok).equals(personInfo.getCardStatus())) {
                        Toast.makeText(SiLossInfoActivity.this, getResources().getString(R.string.activity_si_loss_status_err), Toast.LENGTH_LONG).show();
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("Aid", aid);
                    intent.setClass(SiLossInfoActivity.this, SiLossCheckActivity.class);
                    startActivity(intent);
                    // This screen is closed, so returning from the check screen skips it.
                    finish();
                } else {
                    Toast.makeText(SiLossInfoActivity.this, getResources().getString(R.string.activity_si_loss_member_err), Toast.LENGTH_LONG).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is person management, 2 is add person, and REQUEST_CODE_AUTH is
        // authentication; onAgentEvent repeats this switch for the bus route.
        switch (requestCode) {
        case 1: // 参保人信息管理
            if (resultCode == RESULT_OK) {
                // get result and set data into UI
                PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                aid = personInfoEntity.getId();
                personInfo = personInfoEntity;
                // An unauthenticated person is stored but not displayed; the popup asks for
                // authentication first.
                if (!personInfoEntity.isAuth()) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // show need auth alert
                            showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfo.getName()), personInfo);
                        }
                    }, 200);
                    return;
                }
                putInsuranceData(personInfoEntity);
                getInsuranceWithLossInfo();
            }
            break;
        case 2: // 新增参保档
        case InsuranceAuthInfoActivity.REQUEST_CODE_AUTH:
            if (resultCode == RESULT_OK) {
                // get result and set data into UI
                PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                textViewName.setText(personInfoEntity.getName());
                aid = personInfoEntity.getId();
                personInfo = personInfoEntity;
                if (!personInfoEntity.isAuth()) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // show need auth alert
                            showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfo.getName()), personInfo);
                        }
                    }, 200);
                    return;
                }
                putInsuranceData(personInfoEntity);
                getInsuranceWithLossInfo();

            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
            break;
        default:
            break;
        }
    }

    /*
     * get si loss info (card status, bank card) of the person with aid into UI
     */
    private void getInsuranceWithLossInfo() {
        // A cookie store is built for each request and attached to the REST adapter, so the call
        // carries the persisted session cookies.
        PersistentCookieStore cookiestore = new PersistentCookieStore(this);
        FetchSiResult fetchSIResult = new NRestAdapter<FetchSiResult>(this, HttpHelper.loadBaseHttpUrl(this), FetchSiResult.class).setCookie(cookiestore).create();
        // If the adapter yields no service object, the method returns before the loading dialog is
        // shown.
        if (fetchSIResult == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        fetchSIResult.getSiInfo(aid, new NCallback<PersonInfoEntity>(this, PersonInfoEntity.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity model) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only a non-empty card status or bank number overwrites the stored person, so
                // other fields from the person lists are kept; the model itself is used only when
                // no person was stored yet.
                if (model != null) {
                    if (personInfo == null) {
                        personInfo = model;
                    }
                    // 将挂失查询信息压入UI
                    if (StrUtil.isNotEmpty(model.getCardStatus())) {
                        personInfo.setCardStatus(model.getCardStatus());
                    }
                    if (StrUtil.isNotEmpty(model.getBankNo())) {
                        personInfo.setBankNo(model.getBankNo());
                    }
                    putInsuranceData(personInfo);
                } else {
                    // A null result means no loss info exists for this aid, so the screen is
                    // closed after the toast.
                    Toast.makeText(SiLossInfoActivity.this, getResources().getString(R.string.activity_si_loss_member_err), Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawResponse, Throwable exception) {

                // Only error codes from -9 to 9 with a non-empty body show the raw response to the
                // user, for example code 3 is shown and code 10 is only logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(rawResponse)) {
                    Toast.makeText(SiLossInfoActivity.this, rawResponse, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("SiLossInfoActivity", rawResponse);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Each field is written only when non-null, so missing values leave the previous text in
     * place; the ID number is shown masked.
     */
    private void putInsuranceData(PersonInfoEntity personInfo) {
        if (personInfo != null) {
            if (personInfo.getName() != null) {
                textViewName.setText(personInfo.getName());
            }
            if (personInfo.getIdCardNo() != null) {
                textViewIdCard.setText(StringUtil.getMaskedIdNo(personInfo.getIdCardNo()));
            }
            if (personInfo.getBankNo() != null) {
                textViewBankCard.setText(personInfo.getBankNo());
            }
            if (personInfo.getCardStatus() != null) {
                textViewCardStatus.setText(personInfo.getCardStatus());
            }
            // Updates the field too, so the go-check button sees the last displayed person.
            this.personInfo = personInfo;
        }
    }

    /**
     * The popup is built once and reused. Its note text and person are refreshed on each show.
     * Showing is skipped while it is already visible.
     */
    private void showNeedAuthAlert(String names, final PersonInfoEntity personInfo) {
        if (popupWindowNeedAuth == null) {
            popupWindowNeedAuth = new PopupWindow(popView);
            // The popup takes four fifths of the visible frame's right edge, for example 1080
            // gives 864 pixels.
            popupWindowNeedAuth.setWidth(caculateScreenWidth() * 4 / 5);
            popupWindowNeedAuth.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

            // update refreshes an existing popup to the width and height set above.
            popupWindowNeedAuth.update();
            // A background drawable is set together with the focusable flag below.
            popupWindowNeedAuth.setBackgroundDrawable(new ColorDrawable(0)); // 设置背景透明
            popupWindowNeedAuth.setOutsideTouchable(false);
            popupWindowNeedAuth.setAnimationStyle(R.style.PopupAnimation); // //设置动画
            popupWindowNeedAuth.setFocusable(true);
            popupWindowNeedAuth.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming ACTION_OUTSIDE keeps outside touches from being handled further;
                    // returning false passes other touches on.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });

            popupWindowNeedAuth.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Undoes the 0.3 dimming applied when the popup was shown; lp is always set
                    // before the first showAtLocation, so it is non-null here.
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
            TextView textViewNote = (TextView) popView.findViewById(R.id.textViewNote);
            textViewNote.setMovementMethod(ScrollingMovementMethod.getInstance());
            // This text is set only when the popup is built; it is also set again on every showing
            // further down.
            textViewNote.setText(names);
            popView.findViewById(R.id.buttonOkay).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clickView) {
                    NBSActionInstrumentation.onClickEventEnter(clickView, this);
                    popupWindowNeedAuth.dismiss();
                    // goto auth activity
                    Intent intent = new Intent();
                    intent.setClass(SiLossInfoActivity.this, InsuranceAuthInfoActivity.class);
                    Bundle mBundle = new Bundle();
                    // Sends authPersonInfo rather than the method parameter, because this listener
                    // is created once while the person changes with each showing.
                    mBundle.putSerializable("personInfoEntity", authPersonInfo);
                    mBundle.putBoolean("directSelect", false);
                    intent.putExtras(mBundle);
                    // The authentication result comes back under REQUEST_CODE_AUTH, which shares
                    // the add-person branch of the result handlers.
                    startActivityForResult(intent, InsuranceAuthInfoActivity.REQUEST_CODE_AUTH);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // A second call while the popup is visible does nothing, so repeated posts do not stack
        // popups or change the pending person.
        if (popupWindowNeedAuth != null && !popupWindowNeedAuth.isShowing()) {
            authPersonInfo = personInfo;
            ((TextView) popView.findViewById(R.id.textViewNote)).setText(names);
            lp = getWindow().getAttributes();
            // Dims the activity window behind the popup; the dismiss listener sets alpha back to
            // 1.
            lp.alpha = 0.3f;
            getWindow().setAttributes(lp);
            // 设置PopupWindow显示在中央
            popupWindowNeedAuth.showAtLocation(layoutMain, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * @return Screen'width
     */
    private int caculateScreenWidth() {
        Rect frame = new Rect();
        // Fills frame with the visible display area of the decor view; its right edge is used as
        // the screen width, for example 1080 on a 1080-pixel-wide display with no side inset.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // FrameLayout 占据全屏的布局，屏幕区域就获得了
        return frame.right;
    }

    // region For AgentEvent
    @Subscribe
    public void onAgentEvent(AgentEvent agentEvent) {
        int requestCode = agentEvent.getRequestCode();
        int resultCode = agentEvent.getResultCode();
        // Data must carry the person under the key that each branch reads, or the cast result is
        // null and the getters fail.
        Intent data = agentEvent.getData();
        switch (requestCode) {
        case 1: // 参保人信息管理
            if (resultCode == RESULT_OK) {
                // get result and set data into UI
                PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                aid = personInfoEntity.getId();
                personInfo = personInfoEntity;
                if (!personInfoEntity.isAuth()) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // show need auth alert
                            showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfo.getName()), personInfo);
                        }
                    }, 200);
                    return;
                }
                putInsuranceData(personInfoEntity);
                getInsuranceWithLossInfo();
            }
            break;
        case 2: // 新增参保档
        case InsuranceAuthInfoActivity.REQUEST_CODE_AUTH:
            if (resultCode == RESULT_OK) {
                // get result and set data into UI
                PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                textViewName.setText(personInfoEntity.getName());
                aid = personInfoEntity.getId();
                personInfo = personInfoEntity;
                if (!personInfoEntity.isAuth()) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // show need auth alert
                            showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfo.getName()), personInfo);
                        }
                    }, 200);
                    return;
                }
                putInsuranceData(personInfoEntity);
                getInsuranceWithLossInfo();

            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters under the same API condition as the registration in onCreate, so the bus
        // never holds a destroyed activity.
        if (Build.VERSION.SDK_INT < 21) {
            // un-register on Bus
            BusProvider.getInstance().unregister(this);
        }
        super.onDestroy();
    }
    // endregion

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Adds no key handling; back presses follow the default behaviour.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Instrumentation begin and end calls bracket the super call so the restart is timed; the
        // same pattern repeats in onResume and onStart.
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
        // Reports the stop to the application state monitor before the default stop handling.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

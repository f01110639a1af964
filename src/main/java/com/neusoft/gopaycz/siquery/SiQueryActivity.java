/*
 * Shows one insured person's social-security card summary and gates four detail views on that
 * person being authenticated and having social insurance. On create, the person id comes from the
 * launching intent. If it is present, the summary is fetched directly. Otherwise a default-person
 * agent loads the person first and then either triggers the fetch, raises an authentication popup,
 * or opens the add-person screen. Results from the selection, add and authentication screens
 * arrive through onActivityResult, and below Lollipop also through an event-bus subscriber with
 * the same logic; both update the shared currentAid and personInfo before refreshing. The
 * authentication popup is built once, reused, and dims the window while shown.
 */
package com.neusoft.gopaycz.siquery;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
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
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.base.utils.StringUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.InsuranceAuthInfoActivity;
import com.neusoft.gopaycz.insurance.InsuranceAuthUpgradeActivity;
import com.neusoft.gopaycz.insurance.InsuranceBaseInfoActivity;
import com.neusoft.gopaycz.insurance.InsuranceManagementActivity;
import com.neusoft.gopaycz.insurance.data.AgentEvent;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaycz.jtcweb.subs.activity.AppSiWebViewCloneActivity;
import com.neusoft.gopaycz.siquery.data.FetchSiResult;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.List;

import retrofit.client.Header;

/**
 * Keeps currentAid and personInfo as the state the screen is drawn from; every entry path (intent,
 * agent, activity result, bus event) writes them before calling putSiInfoData or getSiResult.
 */
public class SiQueryActivity extends SiActivity {

    public NBSTraceUnit _nbs_trace;

    /**
     * View references bound in initView; each RelativeLayout row wraps the TextView after it, and
     * setItemDisplay toggles the rows rather than the text views.
     */
    private LinearLayout layoutMain;
    private RelativeLayout layoutTitle;
    private TextView textViewTitle;
    private RelativeLayout layoutSiNo;
    private TextView textViewSiNo;
    private RelativeLayout layoutAccMoney;
    private TextView textViewAccMoney;
    private RelativeLayout layoutMbMoney;
    private TextView textViewMbMoney;
    private RelativeLayout layoutStatus;
    private TextView textViewStatus;
    private RelativeLayout layoutDivider;
    /**
     * The four navigation rows; each click handler requires a loaded personInfo that is both
     * authenticated and has social insurance.
     */
    private RelativeLayout accountsView;
    private RelativeLayout expensesView;
    private RelativeLayout receiptsView;
    private RelativeLayout exchangeView;

    /**
     * Shared progress dialog: every show here is guarded by !isShow and every hide by isShow, so
     * overlapping loads from the agent and getSiResult neither stack nor hide twice.
     */
    private DrugLoadingDialog loadingDialog;

    /**
     * Request codes for the person picker and the add-person screen; REQUEST_CODE_INSURANCE_ADD
     * must differ from InsuranceAuthInfoActivity.REQUEST_CODE_AUTH, and both from the select code,
     * because all three are case labels in one switch and duplicate labels would not compile.
     */
    public static final int REQUEST_CODE_INSURANCE_SELECT = 1;
    public static final int REQUEST_CODE_INSURANCE_ADD = 2;
    /**
     * Id of the person whose data is queried; passed as-is to getSiInfo, and when it is null or
     * empty in initData the start-up goes through the agent instead.
     */
    private String currentAid;
    /**
     * Latest entity for the current person; null until the agent or a result delivers one, and
     * replaced wholesale by the server response in getSiResult.
     */
    private PersonInfoEntity personInfo;
    /**
     * Created in initData before any fetch, because putSiInfoData and the click handlers fall back
     * to getData when personInfo is null.
     */
    private DefaultInsuranceAgent defaultInsuranceAgent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns at the end,
        // so view binding and the first requests fall inside the measured span.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, which looks every view up by id.
        setContentView(R.layout.activity_si_query);

        // The bus is joined only below Lollipop; onDestroy uses the same test to leave it, and the
        // title click uses it to choose startActivity over startActivityForResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BusProvider.getInstance().register(this);
        }

        // Order matters: initData needs the views and loading dialog from initView, and the
        // listeners from initEvent call defaultInsuranceAgent, which initData creates.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
        layoutTitle = (RelativeLayout) findViewById(R.id.layoutTitle);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        layoutSiNo = (RelativeLayout) findViewById(R.id.layoutSiNo);
        textViewSiNo = (TextView) findViewById(R.id.textViewSiNo);
        layoutAccMoney = (RelativeLayout) findViewById(R.id.layoutAccMoney);
        textViewAccMoney = (TextView) findViewById(R.id.textViewAccMoney);
        layoutMbMoney = (RelativeLayout) findViewById(R.id.layoutMbMoney);
        textViewMbMoney = (TextView) findViewById(R.id.textViewMbMoney);
        layoutStatus = (RelativeLayout) findViewById(R.id.layoutStatus);
        textViewStatus = (TextView) findViewById(R.id.textViewStatus);
        layoutDivider = (RelativeLayout) findViewById(R.id.layoutDivider);
        accountsView = (RelativeLayout) findViewById(R.id.layoutAccounts);
        expensesView = (RelativeLayout) findViewById(R.id.layoutExpenses);
        receiptsView = (RelativeLayout) findViewById(R.id.layoutReceipts);
        exchangeView = (RelativeLayout) findViewById(R.id.layoutExchange);
        // Created once here and reused by every load in this activity.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so it can become the popup's content; the popup sets its own
        // width in showNeedAuthAlert.
        popView = (RelativeLayout) mLayoutInflater.inflate(R.layout.view_insurance_auth_need_popup, null);
    }

    @Override
    protected void initData() {
        // Reads currentAid first so the branch at the end of this method can see it.
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_si_query_title));

        // Success either shows data and queries, defers an auth popup, or opens the add screen
        // when there is no person; errors only hide the loading dialog and leave the screen as it
        // was.
        defaultInsuranceAgent = new DefaultInsuranceAgent(SiQueryActivity.this) {
            @Override
            protected void onGetDataSuccess(final PersonInfoEntity entity) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // A non-null entity becomes the current person before the auth check, so the click
                // handlers and later calls see it even while authentication is still needed.
                if (entity != null) {
                    textViewTitle.setText(entity.getName());
                    currentAid = entity.getId();
                    personInfo = entity;

                    //判断选中人员的合法性，即是否经过code验证且有过社保
                    if(entity.isAuth() && entity.isSitype()){
                        putSiInfoData();
                        //Request Si Info
                        getSiResult();
                    } else {
                        // The popup is shown 200 ms later rather than directly inside the
                        // callback; the title and personInfo are already set by then.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), entity.getName()), entity);
                            }
                        }, 200);
                    }
                } else {
                    // No person exists: the add-person screen opens in add mode, and its result
                    // returns under REQUEST_CODE_INSURANCE_ADD, where a cancel closes this
                    // activity.
                    currentAid = null;
                    Intent intent = new Intent();
                    intent.putExtra("OperaterType", InsuranceManagementActivity.OperaterType.add);
                    intent.setClass(SiQueryActivity.this, InsuranceBaseInfoActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_INSURANCE_ADD);
                }
            }

            @Override
            protected void onGetDataError(int statusCode, List<Header> headers, int responseCode, String rawResponse, Throwable throwable) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        };

        // With an id from the intent the summary is queried at once without loading the person
        // entity; otherwise the loading dialog appears immediately and the agent is asked 500 ms
        // later.
        if(StrUtil.isNotEmpty(currentAid)) {
            getSiResult();
        } else {
            if (loadingDialog != null && !loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }

            new Handler().postDelayed(new Runnable(){
                public void run() {
                    defaultInsuranceAgent.getData();
                }
            }, 500);
        }

    }

    /**
     * With no intent currentAid is left untouched (null on a fresh activity); a missing extra also
     * yields null.
     */
    private void getIntentData(){
        Intent intent = getIntent();
        if(intent == null){
            return;
        }

        currentAid = intent.getStringExtra("Aid");
    }

    @Override
    protected void initEvent() {
        // Opens the person picker; on Lollipop and later its answer reaches onActivityResult,
        // while on older versions the request code travels as an extra and onAgentEvent handles
        // the same code.
        layoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                intent.setClass(SiQueryActivity.this, InsuranceManagementActivity.class);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    intent.putExtra("REQUEST_CODE", REQUEST_CODE_INSURANCE_SELECT);
                    startActivity(intent);
                } else {
                    startActivityForResult(intent, REQUEST_CODE_INSURANCE_SELECT);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        accountsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);

                // Without a loaded person the tap only starts another agent load; the user has to
                // tap again once data has arrived.
                if(personInfo == null){
                    defaultInsuranceAgent.getData();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // Same gate as the agent callback: both flags must be true, otherwise the auth
                // popup is shown for this person.
                if(personInfo.isAuth() && personInfo.isSitype()){
                    startActivity(new Intent(SiQueryActivity.this, SiBalanceActivity.class).putExtra("personInfoEntity", personInfo));

                } else {
                    showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfo.getName()), personInfo);
                }

                NBSActionInstrumentation.onClickEventExit();
            }
        });

        receiptsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);

                if(personInfo == null){
                    defaultInsuranceAgent.getData();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if(personInfo.isAuth() && personInfo.isSitype()){

                    // Opens a web page at the configured base URL plus a fixed path, with a fixed
                    // title and an empty last argument; the three web rows differ only in path and
                    // title.
                    AppSiWebViewCloneActivity.startJ2CActivity(
                            SiQueryActivity.this,
                            HttpHelper.loadCmclHttpUrl(SiQueryActivity.this) + "/newAPP/view/personalInterest/view/medical_account_include.html",
                            "个人账户划拨查询",
                            ""
                    );

                } else {
                    showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfo.getName()), personInfo);
                }

                NBSActionInstrumentation.onClickEventExit();
            }
        });

        expensesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);

                if(personInfo == null){
                    defaultInsuranceAgent.getData();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if(personInfo.isAuth() && personInfo.isSitype()){

                    AppSiWebViewCloneActivity.startJ2CActivity(
                            SiQueryActivity.this,
                            HttpHelper.loadCmclHttpUrl(SiQueryActivity.this) + "/newAPP/view/personalInterest/view/medical_consumption.html",
                            "医保消费明细查询",
                            ""
                    );

                } else {
                    showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfo.getName()), personInfo);
                }

                NBSActionInstrumentation.onClickEventExit();
            }
        });

        exchangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);

                if(personInfo == null){
                    defaultInsuranceAgent.getData();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if(personInfo.isAuth() && personInfo.isSitype()){

                    AppSiWebViewCloneActivity.startJ2CActivity(
                            SiQueryActivity.this,
                            HttpHelper.loadCmclHttpUrl(SiQueryActivity.this) + "/newAPP/view/personalInterest/view/medical_clinic.html",
                            "普通门诊统筹转诊信息查询",
                            ""
                    );

                } else {
                    showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfo.getName()), personInfo);
                }

                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // The select case reads the extra key "PersonInfoEntity" while the add/auth case reads
        // "personInfoEntity"; extra keys are case-sensitive, so each must match what the answering
        // screen puts.
        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT:
                // A picked person is shown and queried without checking the auth flags, unlike the
                // add/auth branch below.
                if (resultCode == Activity.RESULT_OK) {
                    PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    textViewTitle.setText(personInfoEntity.getName());
                    currentAid = personInfoEntity.getId();
                    personInfo = personInfoEntity;
                    putSiInfoData();
                    getSiResult();

                }
                break;
            case REQUEST_CODE_INSURANCE_ADD:
            // Add-person and auth results share handling: OK re-runs the auth gate on the returned
            // entity, so an unverified entity raises the popup again, while a cancel closes this
            // whole activity.
            case InsuranceAuthInfoActivity.REQUEST_CODE_AUTH:

                if (resultCode == Activity.RESULT_OK) {
                    final PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    textViewTitle.setText(personInfoEntity.getName());
                    currentAid = personInfoEntity.getId();
                    personInfo = personInfoEntity;

                    //判断选中人员的合法性，即是否经过code验证且有过社保
                    if(personInfoEntity.isAuth() && personInfoEntity.isSitype()){
                        putSiInfoData();
                        //Request Si Info
                        getSiResult();
                    } else {
                        showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfoEntity.getName()), personInfoEntity);

                    }

                } else if(resultCode == Activity.RESULT_CANCELED){
                    finish();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 执行社保查询方法
     */
    private void getSiResult(){
        // Builds a fresh REST adapter with the persistent cookie store attached on every call.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter<FetchSiResult> adapter = new NRestAdapter<FetchSiResult>(this, HttpHelper.loadBaseHttpUrl(this), FetchSiResult.class).setCookie(cookieStore);
        FetchSiResult fetchSiResult = adapter.create();

        // When no service instance is produced, a toast is shown and the loading dialog is never
        // opened, so there is nothing to hide.
        if (fetchSiResult == null) {
            showToast(getResources().getString(R.string.list_empty));
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // Queries by currentAid as it stands at call time; every caller sets it first.
        fetchSiResult.getSiInfo(currentAid, new NCallback<PersonInfoEntity>(this, new TypeReference<PersonInfoEntity>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity response) {
                // The response replaces personInfo entirely, discarding the entity from the agent
                // or result; a null response makes putSiInfoData fall back to an agent reload.
                personInfo = response;
                setItemDisplay(true);
                putSiInfoData();
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int responseCode, String rawResponse, Throwable throwable) {
                // On failure the data rows and the four navigation rows are hidden, leaving only
                // the status row, which setItemDisplay marks abnormal, and a toast is shown.
                setItemDisplay(false);
                showToast("社会保障卡状态异常");

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * 本方法用以控制界面各项目的可见性
     * @param siDataTag
     */
    private void setItemDisplay(boolean siDataTag) {
        // The status row stays visible whatever the flag; its text is overwritten here only on
        // failure, while on success putSiInfoData writes it and leaves the previous value when the
        // card status is null.
        layoutSiNo.setVisibility(siDataTag ? View.VISIBLE : View.GONE);
        layoutAccMoney.setVisibility(siDataTag ? View.VISIBLE : View.GONE);
        layoutMbMoney.setVisibility(siDataTag ? View.VISIBLE : View.GONE);
        layoutStatus.setVisibility(View.VISIBLE);
        layoutDivider.setVisibility(siDataTag ? View.VISIBLE : View.GONE);
        accountsView.setVisibility(siDataTag ? View.VISIBLE : View.GONE);
        expensesView.setVisibility(siDataTag ? View.VISIBLE : View.GONE);
        receiptsView.setVisibility(siDataTag ? View.VISIBLE : View.GONE);
        exchangeView.setVisibility(siDataTag ? View.VISIBLE : View.GONE);

        if(!siDataTag){
            textViewStatus.setText("异常");
        }
    }

    /**
     * 数据显示方法
     */
    private void putSiInfoData(){
        // With no entity an agent load is started instead; the agent calls back into putSiInfoData
        // only for an authenticated person with social insurance.
        if (personInfo != null) {
            textViewTitle.setText(personInfo.getName());

            //社会卡状态显示
            if(personInfo.getCardStatus() != null){
                textViewStatus.setText(personInfo.getCardStatus());
            }

            String siStr = personInfo.getSiNo();
            // Numbers of 18 or more characters are masked; shorter ones, e.g. 12 characters, are
            // shown in full, and null gives empty text.
            if (siStr != null && siStr.length() >= 18) {
                textViewSiNo.setText(StringUtil.getMaskedIdNo(siStr));
            } else {
                textViewSiNo.setText(siStr);
            }

            // A null account or medical balance is shown as zero in the same price format as a
            // real amount, so neither row is left blank.
            if(personInfo.getAccount() != null)
                textViewAccMoney.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(personInfo.getAccount())));
            else
                textViewAccMoney.setText(StrUtil.getBigDecimalStringPrice(BigDecimal.ZERO));

            if(personInfo.getMbBalance() != null)
                textViewMbMoney.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(personInfo.getMbBalance())));
            else
                textViewMbMoney.setText(StrUtil.getBigDecimalStringPrice(BigDecimal.ZERO));

        } else {
            defaultInsuranceAgent.getData();
        }
    }

    // Insurance Auth Req for Insurance mgmt
    private PopupWindow popupWindowNeedAuth;
    /**
     * Popup content inflated in initView; it must exist before the first showNeedAuthAlert call.
     */
    private RelativeLayout popView;
    /**
     * Person the popup's OK button acts on; overwritten on each showNeedAuthAlert call.
     */
    private PersonInfoEntity needAuthPersonInfo;
    /**
     * The personInfo parameter shadows the field. The OK button uses the entity passed on the
     * latest call.
     */
    private void showNeedAuthAlert(String noteContent, final PersonInfoEntity personInfo) {
        needAuthPersonInfo = personInfo;
        // The popup and its listeners are built only on first use; later calls reuse them and
        // change just the note text and the target person.
        if (popupWindowNeedAuth == null) {
            popupWindowNeedAuth = new PopupWindow(popView);
            // Width is 4/5 of the visible frame's right edge in integer arithmetic, multiplied
            // before dividing: 1080 gives 4320/5 = 864, and 1081 gives 4324/5 = 864 after
            // truncation.
            popupWindowNeedAuth.setWidth(caculateScreenWidth() * 4/5);
            popupWindowNeedAuth.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindowNeedAuth.update();
            popupWindowNeedAuth.setBackgroundDrawable(new ColorDrawable(0));
            popupWindowNeedAuth.setOutsideTouchable(false);
            popupWindowNeedAuth.setAnimationStyle(R.style.PopupAnimation);
            popupWindowNeedAuth.setFocusable(true);
            // Outside touches are consumed by returning true, so together with
            // setOutsideTouchable(false) a tap outside does not close the popup; the OK button
            // dismisses it.
            popupWindowNeedAuth.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 拦截popupwindow外部的点击
                    return event.getAction() == MotionEvent.ACTION_OUTSIDE;
                }
            });

            popupWindowNeedAuth.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores full opacity using lp captured when the popup was shown; lp is set
                    // right before showAtLocation, so it is non-null whenever a dismiss fires.
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });

            TextView noteTextView = (TextView) popView.findViewById(R.id.textViewNote);
            // Long notes scroll inside the text view instead of stretching the popup.
            noteTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

            popView.findViewById(R.id.buttonOkay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    PersonInfoEntity personInfo = needAuthPersonInfo;
                    // Dismissing first restores the window alpha through the dismiss listener
                    // before the next screen opens.
                    popupWindowNeedAuth.dismiss();
                    Intent intent = new Intent();
                    // A person with social insurance goes to the auth-info screen with
                    // directSelect false, one without goes to the upgrade screen; both use
                    // REQUEST_CODE_AUTH, so either result lands in the shared add/auth branch.
                    if(personInfo.isSitype()){
                        intent.setClass(SiQueryActivity.this, InsuranceAuthInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("personInfoEntity", personInfo);
                        bundle.putBoolean("directSelect", false);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, InsuranceAuthInfoActivity.REQUEST_CODE_AUTH);
                    } else {
                        intent.setClass(SiQueryActivity.this, InsuranceAuthUpgradeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("personInfoEntity", personInfo);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, InsuranceAuthInfoActivity.REQUEST_CODE_AUTH);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        ((TextView) popView.findViewById(R.id.textViewNote)).setText(noteContent);

        // The text is updated even while the popup is open, but dimming and showing happen only
        // when it is not showing, so repeated calls never stack a second popup.
        if (popupWindowNeedAuth != null && !popupWindowNeedAuth.isShowing()) {
            lp = getWindow().getAttributes();
            // Dims the activity to 30% opacity behind the popup; the dismiss listener sets it back
            // to 1.0.
            lp.alpha = 0.3f;
            getWindow().setAttributes(lp);
            popupWindowNeedAuth.showAtLocation(layoutMain, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Returns the right edge of the window's visible display frame in pixels, used as the screen
     * width.
     */
    private int caculateScreenWidth(){
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.right;
    }

    /**
     * Window attributes shared between showing (alpha 0.3) and dismissing (alpha 1.0) the auth
     * popup.
     */
    private WindowManager.LayoutParams lp;

    /**
     * 本方法提供可用性主要用于处理利用otto进行跨界面数据通信
     * @param agentEvent
     */
    @Subscribe
    public void onAgentEvent(AgentEvent agentEvent){

        // Carries the same request code, result code and intent as an activity result; the switch
        // below repeats onActivityResult case for case, so a change to one needs the same change
        // in the other.
        int requestCode = agentEvent.getRequestCode();
        int resultCode = agentEvent.getResultCode();
        Intent data = agentEvent.getData();

        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT:
                if (resultCode == Activity.RESULT_OK) {
                    PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    textViewTitle.setText(personInfoEntity.getName());
                    currentAid = personInfoEntity.getId();
                    personInfo = personInfoEntity;
                    putSiInfoData();
                    getSiResult();
                }
                break;
            case REQUEST_CODE_INSURANCE_ADD:
            case InsuranceAuthInfoActivity.REQUEST_CODE_AUTH:
                if (resultCode == Activity.RESULT_OK) {
                    final PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    textViewTitle.setText(personInfoEntity.getName());
                    currentAid = personInfoEntity.getId();
                    personInfo = personInfoEntity;

                    //判断选中人员的合法性，即是否经过code验证且有过社保
                    if(personInfoEntity.isAuth() && personInfoEntity.isSitype()){
                        putSiInfoData();
                        //Request Si Info
                        getSiResult();
                    } else {
                        showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfoEntity.getName()), personInfoEntity);
                    }
                } else if(resultCode == Activity.RESULT_CANCELED){
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Must use the same version test as onCreate so the bus is left exactly when it was
        // joined.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BusProvider.getInstance().unregister(this);
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onRestart() {
        // Each lifecycle override brackets the super call with tracing hooks so the time spent in
        // the framework callback is recorded.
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

    @Override
    public void onStart() {
        // Start and stop are reported to the application state monitor before super runs; stop has
        // no end hook.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}

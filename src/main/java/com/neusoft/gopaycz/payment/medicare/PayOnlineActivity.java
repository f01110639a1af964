package com.neusoft.gopaycz.payment.medicare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.appoint.data.HisRegisterEntity;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.commercial.PayOnlineCmclActivity;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.payment.payment.data.OrderPayment;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.function.payment.payment.data.PayMethodEntity;
import com.neusoft.gopaycz.function.payment.payment.data.PaymentMethodAttributeEntity;
import com.neusoft.gopaycz.function.payment.payment.data.WalletPayReqData;
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.inhospital.data.HisInPrePayEntity;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.orderscan.data.MedStoreOrderEntity;
import com.neusoft.gopaycz.paycost.clinic.data.HisBalanceInfoEntity;
import com.neusoft.gopaycz.payment.unionpay.net.UnionPayNetOperate;
import com.neusoft.gopaycz.siquery.data.FetchSiResult;

import java.math.BigDecimal;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public class PayOnlineActivity extends SiActivity {

    public static final int REQUEST_CODE_UPPAY = 10;
    public static final int REQUEST_CODE_UNIONPAY = 11;
    public static final int REQUEST_CODE_FROM = 3302;
    private RelativeLayout layoutMain;
    private TextView textViewName;
    private TextView textViewTn;
    /**
     * Screen to return to; it is copied into every forwarded intent, and processCompletion uses
     * HomeActivity when it is null.
     */
    private Class fromActivity = null;
    //医保
    private RelativeLayout layoutOrg;
    private TextView textViewOrg;
    private TextView textViewOrgAccount;
    private TextView textViewOrderTotcost;
    private TextView textViewOrderUnifycost;
    private TextView textViewOrderSicost;
    private TextView textViewOrderOwncost;
    private RelativeLayout layoutUnifycost;
    private RelativeLayout layoutSiDone;
    private TextView textViewUnifyDone;
    private TextView textViewSiDone;

    private Button buttonOkay;

    /**
     * Order entities from the intent. For the serial number, the first non-null of register,
     * balance, medicine store and in-hospital prepay wins, and getAccountInfo reads amounts from
     * the first of the first three.
     */
    private HisRegisterEntity registerEntity;
    private PersonInfoEntity personInfoEntity = null;
    private String orderId;
    private OrderType orderType;
    /**
     * Value of the "PersonInfoId" extra; getIntentData ends the screen when it is empty, and
     * getSiResult and getAccountInfo send it to the server.
     */
    private String currentAid;

    private DrugLoadingDialog loadingDialog;

    private String hosId;

    /**
     * Pre-settlement response; it stays null until getMedicareMsg succeeds, and updateView and the
     * half-paid branch of updateForThridPay read it.
     */
    private OrderPayment data;

    private HisBalanceInfoEntity balanceInfoEntity;

    private MedStoreOrderEntity medStoreOrderEntity;

    private HisInPrePayEntity hisInPrePayEntity;

    public static final int REQUEST_CODE_PAY_THIRD = 4;
    public static final int REQUEST_CODE_PAY_INSURANCE = 3;
    /**
     * Set once the insurance screen returns RESULT_OK; from then on isToPayByThird is true, so the
     * remaining own share goes to third-party payment.
     */
    private boolean isHalfPaied = false;

    /**
     * checkData needs this flag to be true, so the button does nothing until a pre-settlement or
     * account lookup has succeeded.
     */
    private boolean isPreBalanced = false;

    /**
     * All three amounts start at zero, so the "whole total is own pay" test in isToPayByThird
     * stays false until real amounts arrive, because a zero total is excluded.
     */
    private BigDecimal siPayAmt = new BigDecimal(0);
    private BigDecimal thirdPayAmt = new BigDecimal(0);
    private BigDecimal totalPayAmt = new BigDecimal(0);
    private String sn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Performance tracing starts before super.onCreate and its end hook runs last, so the
        // whole creation is measured.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_presettle);

        // initView must run before initData, because initData writes into the text views;
        // initEvent runs last, once the button exists.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        layoutOrg = (RelativeLayout) findViewById(R.id.layoutOrg);
        layoutSiDone = (RelativeLayout) findViewById(R.id.layoutSiDone);
        textViewOrg = (TextView) findViewById(R.id.textViewOrg);
        textViewTn = (TextView) findViewById(R.id.textViewTn);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewOrgAccount = (TextView) findViewById(R.id.textViewOrgAccount);
        textViewOrderTotcost = (TextView) findViewById(R.id.textViewOrderTotcost);
        textViewOrderUnifycost = (TextView) findViewById(R.id.textViewOrderUnifycost);
        textViewOrderSicost = (TextView) findViewById(R.id.textViewOrderSicost);
        textViewOrderOwncost = (TextView) findViewById(R.id.textViewOrderOwncost);
        layoutUnifycost = (RelativeLayout) findViewById(R.id.layoutUnifycost);
        textViewUnifyDone = (TextView) findViewById(R.id.textViewUnifyDone);
        textViewSiDone = (TextView) findViewById(R.id.textViewSiDone);
        buttonOkay = (Button) findViewById(R.id.buttonOkay);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_payonline_presettle));
        // The serial number comes from the first non-null entity; with none of them, the plain
        // "sn" extra is shown.
        if (registerEntity != null) {
            textViewTn.setText(registerEntity.getSn());
        } else if (balanceInfoEntity != null) {
            textViewTn.setText(balanceInfoEntity.getSn());
        } else if (medStoreOrderEntity != null) {
            textViewTn.setText(medStoreOrderEntity.getSn());
        } else if (hisInPrePayEntity != null) {
            textViewTn.setText(hisInPrePayEntity.getSn());
        } else {
            textViewTn.setText(sn);
        }
        // Other order types, such as businessInsurance, leave the name view with its layout text.
        if (orderType == OrderType.register) {
            textViewName.setText(getString(R.string.activity_home_order_title_reg));
        } else if (orderType == OrderType.recipe) {
            textViewName.setText(getString(R.string.activity_home_order_title_cli));
        } else if (orderType == OrderType.medicineScan) {
            textViewName.setText(getString(R.string.activity_home_order_title_drug));
        } else if (orderType == OrderType.inPrePay) {
            textViewName.setText(getString(R.string.activity_inhos_main_title));
        }
        // finish() in getIntentData does not stop this method, so this guard is what keeps the
        // lookup from starting when the id is missing.
        if (StrUtil.isNotEmpty(currentAid)) {
            getSiResult();
        }
    }

    @Override
    protected void initEvent() {
        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The button is disabled at once so repeated taps cannot start a second payment
                // screen; it is enabled again on a failed check or when the started screen
                // returns.
                buttonOkay.setClickable(false);
                if (checkData()) {
                    // The third-party screen gets the order data plus display-formatted own and
                    // total amounts; the insurance screen gets the pre-settlement response
                    // instead.
                    if (isToPayByThird()) {
                        Intent intent = new Intent();
                        intent.putExtra("activity", fromActivity);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("tn", textViewTn.getText().toString().trim());
                        intent.putExtra("orderType", orderType);
                        if (orderType == OrderType.register) {
                            intent.putExtra("registerEntity", registerEntity);
                        } else if (orderType == OrderType.recipe) {
                            intent.putExtra("balanceInfoEntity", balanceInfoEntity);
                        } else if (orderType == OrderType.medicineScan) {
                            intent.putExtra("medStoreOrderEntity", medStoreOrderEntity);
                        }
                        intent.putExtra("personInfoEntity", personInfoEntity);
                        intent.putExtra("hosId", hosId);
                        intent.putExtra("OwnPayAmt", StrUtil.getBigDecimalStringPrice(thirdPayAmt));
                        intent.putExtra("TotalPayAmt", StrUtil.getBigDecimalStringPrice(totalPayAmt));
                        // Example: total 20.00 and own 20.00 with no paid status and not
                        // half-paid, so the insurance share is zero and insuZreoRun is set true. A
                        // status of 1 or a finished insurance step leaves it unset.
                        if (totalPayAmt.compareTo(thirdPayAmt) == 0 && totalPayAmt.compareTo(new BigDecimal(0)) != 0) {
                            if (((registerEntity != null && registerEntity.getPaymentStatus() == 1) || (balanceInfoEntity != null && balanceInfoEntity.getPaymentStatus() == 1) || (medStoreOrderEntity != null && medStoreOrderEntity.getPaymentStatus() == 1)) || isHalfPaied) {
                            } else {

                                intent.putExtra("insuZreoRun", true);

                            }
                        }
                        intent.setClass(PayOnlineActivity.this, PayThirdActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_PAY_THIRD);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("activity", fromActivity);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("tn", textViewTn.getText().toString().trim());
                        intent.putExtra("orderType", orderType);
                        intent.putExtra("personInfoEntity", personInfoEntity);
                        intent.putExtra("OrderPayment", data);
                        intent.setClass(PayOnlineActivity.this, PayInsuranceActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_PAY_INSURANCE);
                    }
                } else {
                    buttonOkay.setClickable(true);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Decides whether the next payment goes to a third party: the hospital has already marked the
     * order paid (status 1), or the whole non-zero total is own pay, or the insurance part is
     * done.
     */
    private boolean isToPayByThird() {
        boolean b = false;
        // 订单已被医院处理、总额全部由第三方支付或已完成医保部分支付时，走第三方支付
        b = (registerEntity != null && registerEntity.getPaymentStatus() == 1) || (balanceInfoEntity != null && balanceInfoEntity.getPaymentStatus() == 1) || (medStoreOrderEntity != null && medStoreOrderEntity.getPaymentStatus() == 1) || totalPayAmt.compareTo(thirdPayAmt) == 0 && totalPayAmt.compareTo(new BigDecimal(0)) != 0 || isHalfPaied;
        return b;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Insurance screen result: any OK marks the insurance part done, then the own-pay amount
        // in the returned OrderPayment decides between a third-party step and finishing.
        if (requestCode == REQUEST_CODE_PAY_INSURANCE) {//社保
            if (resultCode == RESULT_OK) {
                this.isHalfPaied = true;
                // Example: returned own pay 12.5 means the button switches to the own amount for a
                // third-party payment; own pay 0 means the order is fully settled and the result
                // screen opens.
                if ((((OrderPayment) data.getSerializableExtra("OrderPayment")).getOwnPayAmt() > 0)) {
                    updateForThridPay();
                } else {
                    showPaySuccess();
                }
                buttonOkay.setClickable(true);
            } else if (resultCode == RESULT_CANCELED) {
                buttonOkay.setClickable(true);
            }
        } else if (requestCode == REQUEST_CODE_PAY_THIRD) {//第三方
            if (resultCode == RESULT_OK) {
                // Medicine-scan and in-hospital orders are confirmed by the payment serial number
                // the third-party screen returns. Without a result intent, the new-order broadcast
                // is sent and success is shown directly.
                if (orderType == OrderType.medicineScan || orderType == OrderType.inPrePay) {
                    if (data != null) {
                        regPaySuccess(data.getStringExtra("paymentSn"));
                    } else {
                        Intent intent = new Intent();
                        // Announces the changed order state with the MAINACTIVITY_NEW_ORDER action
                        // before the result screen opens.
                        intent.setAction("MAINACTIVITY_NEW_ORDER");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendBroadcast(intent);
                        showPaySuccess();
                    }
                } else {
                    // Register and recipe orders are confirmed by order id, so no payment serial
                    // is needed.
                    regPaySuccess(null);
                }
            } else if (resultCode == RESULT_CANCELED) {
                buttonOkay.setClickable(true);
            }
        }
    }

    //	填入参保人信息，并决定是进行医保预结算还是查询账户信息
    public void putInsuranceData(PersonInfoEntity data) {
        // A null person clears the name, the person and the pre-settled flag, so checkData blocks
        // the button until a person is loaded again.
        if (data != null) {
            if (textViewOrg != null) {
                textViewOrg.setText(data.getName());
            }
            //判断是不是选择的由第三方支付的费用
            if (isToPayByThird()) {
                // No insurance pre-settlement is needed when everything left is own pay, so the
                // flag is set before the account lookup.
                isPreBalanced = true;
                getAccountInfo();
            } else {
                getMedicareMsg();

            }
        } else {
            if (textViewOrg != null) {
                textViewOrg.setText("");
            }
            personInfoEntity = null;
            isPreBalanced = false;
        }

    }

    //获取医保信息
    private void getMedicareMsg() {
        // Without a person nothing is requested and the screen keeps waiting; a null adapter also
        // returns before the loading dialog is shown.
        if (personInfoEntity != null) {
            PersistentCookieStore cookieStore = new PersistentCookieStore(this);
            // Builds a REST client for FetchInfo on the app's base URL, with cookies kept in
            // persistent storage so the login session is sent along.
            final PayOnlineActivity.FetchInfo netOperate = new NRestAdapter<PayOnlineActivity.FetchInfo>(this, HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class).setCookie(cookieStore).create();
            if (netOperate == null) {
                return;
            }
            if (loadingDialog != null) {
                if (!loadingDialog.isShow()) {
                    loadingDialog.showLoading(null);
                }
            }
            // Asks the server to pre-settle this order, which yields the split between unified,
            // insurance and own amounts.
            netOperate.getPrePaymentMsg(orderType, orderId, new NCallback<OrderPayment>(this, new TypeReference<OrderPayment>() {
            }) {

                @Override
                public void onSuccess(int statusCode, List<Header> headers, OrderPayment root) {
                    data = root;//医保预结算返回数据
                    isPreBalanced = true;

                    // The phone number from the pre-settlement is copied onto the person, because
                    // that person object is forwarded to the next payment screen.
                    personInfoEntity.setPhone(data.getPhone());//设置手机号码
                    if (orderType == OrderType.medicineScan) {
                        // A medicine-scan order takes the server order number into its entity, and
                        // the entity is forwarded later.
                        medStoreOrderEntity.setMgwUploadOrderNo(data.getOrderNo());
                    }
                    if (loadingDialog != null) {
                        if (loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                    updateView();
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable exception) {
                    // A failed pre-settlement closes the screen with RESULT_CANCELED after showing
                    // the server message.
                    isPreBalanced = false;
                    LogUtil.e("PayOnlineActivity", errorMsg);
                    if (loadingDialog != null) {
                        if (loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                    showToast(errorMsg);
                    PayOnlineActivity.this.setResult(RESULT_CANCELED);
                    PayOnlineActivity.this.finish();

                }
            });
        }

    }

    //获取账户信息，按订单金额更新费用显示
    private void getAccountInfo() {
        // Loads the person's account again, then fills the amounts from the order entity itself,
        // since no insurance settlement is needed on this path.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        final FetchSiResult netOperate = new NRestAdapter<FetchSiResult>(this, HttpHelper.loadBaseHttpUrl(this), FetchSiResult.class).setCookie(cookieStore).create();
        if (netOperate == null) {
            showToast(getResources().getString(R.string.list_empty));
            return;
        }
        if (loadingDialog != null) {
            if (!loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
        }
        netOperate.getSiInfo(currentAid, new NCallback<PersonInfoEntity>(this, new TypeReference<PersonInfoEntity>() {
        }) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity result) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }

                // Any runtime error while reading the balance, for example a null or non-numeric
                // value, shows a fixed placeholder text instead of failing.
                String account;
                try {
                    account = StrUtil.getBigDecimalString(new BigDecimal(result.getAccount()));
                } catch (RuntimeException e) {
                    account = "未知";
                }
                // Example for a register order: fee 30, pubCost 10, payCost 5, ownCost 15 gives
                // siPayAmt 15, thirdPayAmt 15 and totalPayAmt 30.
                if (registerEntity != null) {
                    textViewOrgAccount.setText(account);
                    textViewOrderTotcost.setText(StrUtil.getBigDecimalStringPrice(registerEntity.getRegFee()));
                    textViewOrderUnifycost.setText(StrUtil.getBigDecimalStringPrice(registerEntity.getPubCost()));
                    textViewOrderSicost.setText(StrUtil.getBigDecimalStringPrice(registerEntity.getPayCost()));
                    textViewOrderOwncost.setText(StrUtil.getBigDecimalStringPrice(registerEntity.getOwnCost()));
                    siPayAmt = registerEntity.getPubCost().add(registerEntity.getPayCost());
                    thirdPayAmt = registerEntity.getOwnCost();
                    totalPayAmt = registerEntity.getRegFee();
                } else if (balanceInfoEntity != null) {
                    textViewOrgAccount.setText(account);
                    textViewOrderTotcost.setText(StrUtil.getBigDecimalStringPrice(balanceInfoEntity.getTotCost()));
                    textViewOrderUnifycost.setText(StrUtil.getBigDecimalStringPrice(balanceInfoEntity.getPubCost()));
                    textViewOrderSicost.setText(StrUtil.getBigDecimalStringPrice(balanceInfoEntity.getPayCost()));
                    textViewOrderOwncost.setText(StrUtil.getBigDecimalStringPrice(balanceInfoEntity.getOwnCost()));
                    siPayAmt = balanceInfoEntity.getPubCost().add(balanceInfoEntity.getPayCost());
                    thirdPayAmt = balanceInfoEntity.getOwnCost();
                    totalPayAmt = balanceInfoEntity.getTotCost();
                } else if (medStoreOrderEntity != null) {
                    textViewOrgAccount.setText(account);
                    // Medicine-store amounts are turned into BigDecimal through their float value
                    // before display and before they are stored.
                    textViewOrderTotcost.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(medStoreOrderEntity.getTotalFee().floatValue())));
                    textViewOrderUnifycost.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(medStoreOrderEntity.getPubCost().floatValue())));
                    textViewOrderSicost.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(medStoreOrderEntity.getPayCost().floatValue())));
                    textViewOrderOwncost.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(medStoreOrderEntity.getOwnCost().floatValue())));
                    siPayAmt = new BigDecimal(medStoreOrderEntity.getPubCost().floatValue()).add(new BigDecimal(medStoreOrderEntity.getPayCost().floatValue()));
                    thirdPayAmt = new BigDecimal(medStoreOrderEntity.getOwnCost().floatValue());
                    totalPayAmt = new BigDecimal(medStoreOrderEntity.getTotalFee().floatValue());
                }
                // An in-hospital prepay order matches none of the branches above, so the amounts
                // keep their earlier values when the view is refreshed.
                updateForThridPay();
            }

            // Failure ends the screen with RESULT_CANCELED, so the caller gets no half-loaded
            // payment page.
            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable exception) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }
                showToast(getResources().getString(R.string.list_empty));
                PayOnlineActivity.this.setResult(RESULT_CANCELED);
                PayOnlineActivity.this.finish();
            }
        });
    }

    private void updateView() {

        // Each value from the response is shown only when present, so a missing field keeps the
        // view's previous text.
        if (data.getPrePayBalance() != null) {
            // Going through Float.toString gives the short decimal form, for example 12.3f becomes
            // 12.3, rather than the long binary expansion of the float.
            textViewOrgAccount.setText(StrUtil.getBigDecimalString(new BigDecimal(Float.toString(data.getPrePayBalance().floatValue()))));
        }
        if ((data.getTotalAmt() != null)) {
            textViewOrderTotcost.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(Float.toString(data.getTotalAmt().floatValue()))));
        }
        if ((data.getPubPayAmt() != null)) {
            textViewOrderUnifycost.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(Float.toString(data.getPubPayAmt().floatValue()))));
        }
        if ((data.getSiPayAmt() != null)) {
            textViewOrderSicost.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(Float.toString(data.getSiPayAmt().floatValue()))));
        }
        if ((data.getOwnPayAmt() != null)) {
            BigDecimal ownAmt = new BigDecimal(Float.toString(data.getOwnPayAmt().floatValue()));
            textViewOrderOwncost.setText(StrUtil.getBigDecimalStringPrice(ownAmt));
        }
        // The insurance share needs both the unified and the insurance parts; if either is
        // missing, siPayAmt keeps its old value.
        if ((data.getPubPayAmt() != null) && (data.getSiPayAmt() != null)) {
            siPayAmt = new BigDecimal(Float.toString(data.getPubPayAmt().floatValue())).add(new BigDecimal(Float.toString(data.getSiPayAmt().floatValue())));
        }
        if ((data.getOwnPayAmt() != null)) {
            thirdPayAmt = new BigDecimal(Float.toString(data.getOwnPayAmt().floatValue()));
        }
        if ((data.getTotalAmt() != null)) {
            totalPayAmt = new BigDecimal(Float.toString(data.getTotalAmt().floatValue()));
        }
        // Example: total 100, unified 20, insurance 50, own 30 gives siPayAmt 70, so the button
        // offers the 70 insurance payment and a tap takes the insurance path.
        if (isToPayByThird()) {
            updateForThridPay();

        } else {
            buttonOkay.setText(getString(R.string.activity_payonline_paybutton_si) + StrUtil.getBigDecimalString(siPayAmt) + "元");
            buttonOkay.setEnabled(true);
            buttonOkay.setTextColor(Color.WHITE);
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // With no intent every field stays null and the screen is not finished.
        if (intent == null) {
            return;
        }
        // The keys match the extras that startActivityUnion writes for source 1; the person object
        // is absent there and arrives later from getSiResult.
        fromActivity = (Class) intent.getSerializableExtra("activity");
        orderType = (OrderType) intent.getSerializableExtra("orderType");
        currentAid = intent.getStringExtra("PersonInfoId");

        orderId = intent.getStringExtra("orderId");
        registerEntity = (HisRegisterEntity) intent.getSerializableExtra("registerEntity");
        balanceInfoEntity = (HisBalanceInfoEntity) intent.getSerializableExtra("balanceInfoEntity");
        medStoreOrderEntity = (MedStoreOrderEntity) intent.getSerializableExtra("medStoreOrderEntity");
        hisInPrePayEntity = (HisInPrePayEntity) intent.getSerializableExtra("hisInPrePayEntity");

        hosId = intent.getStringExtra("hosId");
        sn = intent.getStringExtra("sn");
        personInfoEntity = (PersonInfoEntity) intent.getSerializableExtra("personInfoEntity");
        // Both the order id and the person id are required; finish() only schedules closing, so
        // the caller has to check currentAid itself.
        if (StrUtil.isEmpty(orderId) || StrUtil.isEmpty(currentAid)) {
            LogUtil.e("PayOnlineActivity", "参数传递错误！");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * A tap goes ahead only when a person is loaded and a pre-settlement or account lookup has
     * succeeded.
     */
    private boolean checkData() {
        boolean result = true;
        if (personInfoEntity == null) {
            return false;
        } else {
            if (!isPreBalanced) {
                return false;
            }
        }
        return result;
    }

    /**
     * Loads the insured person for currentAid without balance data; success passes the person to
     * putInsuranceData, failure closes the screen.
     */
    private void getSiResult() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        final FetchSiResult netOperate = new NRestAdapter<FetchSiResult>(this, HttpHelper.loadBaseHttpUrl(this), FetchSiResult.class).setCookie(cookieStore).create();
        if (netOperate == null) {
            return;
        }
        if (loadingDialog != null) {
            if (!loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
        }
        netOperate.getSiInfoNoBalance(currentAid, new NCallback<PersonInfoEntity>(this, new TypeReference<PersonInfoEntity>() {
        }) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity result) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }
                // The result is stored before putInsuranceData runs, because getMedicareMsg reads
                // personInfoEntity and does nothing while it is null.
                result.setAuth(true);
                personInfoEntity = result;
                putInsuranceData(result);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable exception) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }
                // Without a person the payment cannot go on, so the screen closes with
                // RESULT_CANCELED.
                showToast(errorMsg);
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        // The dialog cannot be dismissed by touching outside it; its positive action goes back to
        // the calling screen.
        new MaterialDialog.Builder(this)
                .title(R.string.prompt_alert)
                .content(R.string.activity_payonline_exit)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        processCompletion();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * Goes back to the calling screen, or home when none was given. With CLEAR_TOP, an existing
     * instance in the task is brought forward and the activities above it are removed.
     */
    private void processCompletion() {
        if (fromActivity == null) {
            fromActivity = HomeActivity.class;
        }
        Intent intent = new Intent();
        intent.setClass(PayOnlineActivity.this, fromActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Success data is taken from the views and totalPayAmt, so the serial, name and amount shown
     * here are the ones passed on.
     */
    private void showPaySuccess() {
        Intent intent = new Intent();
        intent.putExtra("tn", textViewTn.getText().toString().trim());
        intent.putExtra("orderName", textViewName.getText().toString().trim());
        intent.putExtra("orderAmt", StrUtil.getBigDecimalStringPrice(totalPayAmt));
        intent.putExtra("activity", fromActivity);
        // For in-hospital prepay and business insurance orders the result screen is told to hide
        // its order-management entry.
        if (orderType == OrderType.inPrePay || orderType == OrderType.businessInsurance) {
            intent.putExtra("showOrderManage", false);
        }
        intent.setClass(PayOnlineActivity.this, PayResultActivity.class);
        startActivity(intent);
        // RESULT_OK tells the screen that started this one that payment finished, and this screen
        // closes.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Reports a finished third-party payment to the server by order type, then opens the result
     * screen; the timeout is raised to 60 for these calls.
     */
    private void regPaySuccess(final String paymentSn) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        final FetchInfo netOperate = new NRestAdapter<FetchInfo>(this, HttpHelper.loadBaseHttpUrl(this), FetchInfo.class).setTimeout(60).setCookie(cookieStore).create();
        if (netOperate == null) {
            return;
        }
        if (loadingDialog != null) {
            if (!loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
        }
        // Recipe order: the balance record is marked paid by its id. The result screen opens
        // whatever the reply, and only "OK" also sends the new-order broadcast.
        if (orderType == OrderType.recipe) {
            netOperate.balSuccessCallback(balanceInfoEntity.getId(), new NCallback<String>(this, new TypeReference<String>() {
            }) {

                @Override
                public void onSuccess(int statusCode, List<Header> headers, String result) {
                    if (loadingDialog != null) {
                        if (loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                    if ("OK".equals(result)) {
                        Intent intent = new Intent();
                        intent.setAction("MAINACTIVITY_NEW_ORDER");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendBroadcast(intent);
                        showPaySuccess();
                    } else {
                        LogUtil.e("PayOnlineActivity", result);
                        showPaySuccess();
                    }
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable exception) {
                    LogUtil.e("PayOnlineActivity", errorMsg);
                    if (loadingDialog != null) {
                        if (loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                    showPaySuccess();
                }
            });
        } else if (orderType == OrderType.register) {
            // Register order: the registration is marked paid by its id, and the result screen
            // opens on every reply and on failure.
            netOperate.regSuccessCallback(registerEntity.getId().toString(), new NCallback<String>(this, new TypeReference<String>() {
            }) {

                @Override
                public void onSuccess(int statusCode, List<Header> headers, String result) {
                    if (loadingDialog != null) {
                        if (loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                    if ("OK".equals(result)) {
                        showPaySuccess();
                    } else {
                        LogUtil.e("PayOnlineActivity", result);
                        showPaySuccess();
                    }
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable exception) {
                    LogUtil.e("PayOnlineActivity", errorMsg);
                    if (loadingDialog != null) {
                        if (loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                    showPaySuccess();
                }
            });
        } else if (orderType == OrderType.medicineScan || orderType == OrderType.inPrePay) {
            // Medicine-scan and in-hospital orders check the payment by serial number through the
            // union-pay client. A null client only closes the loading dialog opened above.
            final UnionPayNetOperate unionPayNetOperate = new NRestAdapter<UnionPayNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), UnionPayNetOperate.class).setCookie(cookieStore).create();
            if (unionPayNetOperate == null) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }
                return;
            }

            unionPayNetOperate.queryPayment(paymentSn, new NCallback<String>(this, String.class) {
                @Override
                public void onSuccess(int statusCode, List<Header> headers, String result) {
                    if (loadingDialog != null) {
                        if (loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                    // Only a case-insensitive "OK" moves on to success; any other reply hides the
                    // dialog and leaves this screen open.
                    if ("OK".equalsIgnoreCase(result)) {
                        Intent intent = new Intent();
                        intent.setAction("MAINACTIVITY_NEW_ORDER");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendBroadcast(intent);
                        showPaySuccess();
                    }
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable exception) {
                    LogUtil.e("PayOnlineActivity", errorMsg);
                    if (loadingDialog != null) {
                        if (loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                    // A failed query is logged and the result screen still opens.
                    showPaySuccess();
                }
            });
        }
    }

    /**
     * Shows the own-pay step. When the whole total is own pay, the account layout is shown;
     * otherwise the layout marking the insurance part as done is shown.
     */
    private void updateForThridPay() {
        boolean visible = true;
        if (isToPayByThird()) {
            // Example: total 30 and own 30 shows the account layout; total 30 and own 15 with the
            // insurance part done shows the settled-insurance layout.
            if (totalPayAmt.compareTo(thirdPayAmt) == 0 && totalPayAmt.compareTo(new BigDecimal(0)) != 0) {
                visible = true;
            } else {
                visible = false;
            }
            if (visible) {
                layoutOrg.setVisibility(View.VISIBLE);
                layoutSiDone.setVisibility(View.GONE);
                textViewUnifyDone.setVisibility(View.GONE);
                textViewSiDone.setVisibility(View.GONE);
            } else {
                layoutOrg.setVisibility(View.GONE);
                layoutSiDone.setVisibility(View.VISIBLE);
                textViewUnifyDone.setVisibility(View.VISIBLE);
                textViewSiDone.setVisibility(View.VISIBLE);
            }
            // After the insurance step, the account shows the balance after payment from the
            // pre-settlement response.
            if (isHalfPaied) {
                if ((data.getPostPayBalance() != null)) {
                    textViewOrgAccount.setText(StrUtil.getBigDecimalString(new BigDecimal(Float.toString(data.getPostPayBalance().floatValue()))));
                }
            }

        } else {
            layoutOrg.setVisibility(View.VISIBLE);
            layoutSiDone.setVisibility(View.GONE);
            textViewUnifyDone.setVisibility(View.GONE);
            textViewSiDone.setVisibility(View.GONE);
        }
        // The button always ends up enabled and labeled with the own-pay amount, whichever branch
        // ran.
        buttonOkay.setEnabled(true);
        buttonOkay.setTextColor(Color.WHITE);
        buttonOkay.setText(getString(R.string.activity_payonline_paybutton_own) + StrUtil.getBigDecimalString(thirdPayAmt) + "元");
    }

    /**
     * REST interface built by NRestAdapter; each method sends a POST to the path with the
     * arguments filled in, and the answer comes back through the NCallback.
     */
    public interface FetchInfo {

        /**
         * Lists the payment methods for an order type at a hospital.
         */
        @POST("/paymethod/v1.2/list/{orderType}/{hosid}.do")
        void payMethod(@Path("orderType") OrderType orderType, @Path("hosid") String hosid, NCallback<List<PayMethodEntity>> cb);


        @POST("/paymethod/v1.2/thirdList/{hosid}.do")
        void thirdPayMethod(@Path("hosid") String hosid, NCallback<List<PayMethodEntity>> cb);

        @POST("/paymethod/v1.2/store/thirdList/{storeCode}.do")
        void thirdPayMethodStore(@Path("storeCode") String storeCode, NCallback<List<PayMethodEntity>> cb);

        @POST("/paymethod/v1.0/getPayMethodAttributes/{cityid}/{sitypecode}/{paymethodid}.do")
        void getVerifyMethod(@Path("cityid") String cityId, @Path("sitypecode") String sitypecode,
                             @Path("paymethodid") String payMethodId,
                             NCallback<List<PaymentMethodAttributeEntity>> nCallback);

        @POST("/wallet/v1.2/pay.do")
        void payment(@Body WalletPayReqData params, NCallback<OrderPayment> cb);

        /**
         * Pre-settles an order and returns an OrderPayment with the total, unified, insurance and
         * own amounts and the balances.
         */
        @POST("/wallet/v1.2/presettle/{orderType}/{orderId}.do")
        void getPrePaymentMsg(@Path("orderType") OrderType orderType, @Path("orderId") String orderId, NCallback<OrderPayment> cb);

        @POST("/wallet/v1.0/zeroPay.do")
        void directZeroPay(@Body WalletPayReqData params, NCallback<String> cb);

        /**
         * Marks a registration as paid by its id; the reply is a plain string, and "OK" is what
         * regPaySuccess checks for.
         */
        @POST("/register/v1.2/updatePaymentStatus/{id}.do")
        void regSuccessCallback(@Path("id") String id, NCallback<String> cb);

        /**
         * Marks a clinic balance as paid by its id, with the same string reply as the registration
         * call.
         */
        @POST("/balanceinfo/v1.2/updatePaymentStatus/{id}.do")
        void balSuccessCallback(@Path("id") String id, NCallback<String> cb);

        @POST("/scan/v1.2/updatePaymentStatus/{id}.do")
        void qrSuccessCallback(@Path("id") String id, NCallback<String> cb);


        @POST("/inPrePay/v1.0/updatePaymentStatus/{id}.do")
        void inhosSuccessCallback(@Path("id") String id, NCallback<String> cb);

        @POST("/wallet/v1.2/sendsmsvericode/{phone}.do")
        void sendSMS(@Path("phone") String phone, NCallback<Boolean> cb);


    }

    /**
     * Opens the right payment screen. Source 1 opens this pre-settlement screen, or the commercial
     * screen for business insurance with hisRegisterEntityId as the order id. Source 2 skips
     * pre-settlement and pays zero-amount orders or sends the whole amount to a third party.
     */
    public static void startActivityUnion(Context context, int source, Class<?> fromActivity, String orderId, OrderType orderType, String currentAid, HisRegisterEntity hisRegisterEntity, HisBalanceInfoEntity hisBalanceInfoEntity, MedStoreOrderEntity medStoreOrderEntity, HisInPrePayEntity hisInPrePayEntity, String hisRegisterEntityId, String hosId, String sn, PersonInfoEntity personInfoEntity) {
        Intent intent = new Intent();
        if (source == 1) {
            if (orderType == OrderType.businessInsurance) {
                intent.setClass(context, PayOnlineCmclActivity.class);
                intent.putExtra("orderId", hisRegisterEntityId);
                intent.putExtra("activity", fromActivity);
            } else {
                intent.setClass(context, PayOnlineActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderType", orderType);
                intent.putExtra("PersonInfoId", currentAid);
                intent.putExtra("hosId", hosId);
                intent.putExtra("sn", sn);
                intent.putExtra("registerEntity", hisRegisterEntity);
                intent.putExtra("balanceInfoEntity", hisBalanceInfoEntity);
                intent.putExtra("medStoreOrderEntity", medStoreOrderEntity);
                intent.putExtra("hisInPrePayEntity", hisInPrePayEntity);

                intent.putExtra("activity", fromActivity);
            }
        } else if (source == 2) {


            // 判断是不是0元订单
            if ((orderType == OrderType.register && BigDecimal.ZERO.compareTo(hisRegisterEntity.getRegFee()) == 0)
                    || (orderType == OrderType.recipe && BigDecimal.ZERO.compareTo(hisBalanceInfoEntity.getTotCost()) == 0)
                    || (orderType == OrderType.medicineScan && BigDecimal.ZERO.compareTo(new BigDecimal(medStoreOrderEntity.getTotalFee().floatValue())) == 0)
                    || (orderType == OrderType.inPrePay && BigDecimal.ZERO.compareTo(hisInPrePayEntity.getAddMoney()) == 0)) {
                String orderName = "";
                if (orderType == OrderType.register) {
                    orderName = context.getString(R.string.activity_home_order_title_reg);
                } else if (orderType == OrderType.recipe) {
                    orderName = context.getString(R.string.activity_home_order_title_cli);
                } else if (orderType == OrderType.medicineScan) {
                    orderName = context.getString(R.string.activity_home_order_title_drug);
                } else if (orderType == OrderType.inPrePay) {
                    orderName = context.getString(R.string.activity_inhos_main_title);
                }
                intent.setClass(context, ZeroPayActivity.class);
                // The zero-pay screen is started and the method returns at once, so the shared
                // flag and start call at the end are not reached.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderType", orderType);
                intent.putExtra("tn", sn);
                intent.putExtra("orderName", orderName);
                intent.putExtra("orderAmt", StrUtil.getBigDecimalStringPrice(BigDecimal.ZERO));
                intent.putExtra("activity", fromActivity);
                context.startActivity(intent);
                return;
            } else {//start pay third process
                intent.setClass(context, PayThirdActivity.class);
                intent.putExtra("activity", fromActivity);
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderType", orderType);
                intent.putExtra("hosId", hosId);
                if (orderType == OrderType.register) {
                    intent.putExtra("registerEntity", hisRegisterEntity);
                    intent.putExtra("tn", hisRegisterEntity.getSn());
                    // With no insurance step, the whole fee is both the own amount and the total,
                    // so the third-party screen charges everything.
                    intent.putExtra("OwnPayAmt", StrUtil.getBigDecimalStringPrice(hisRegisterEntity.getRegFee()));
                    intent.putExtra("TotalPayAmt", StrUtil.getBigDecimalStringPrice(hisRegisterEntity.getRegFee()));
                } else if (orderType == OrderType.recipe) {
                    intent.putExtra("balanceInfoEntity", hisBalanceInfoEntity);
                    intent.putExtra("tn", hisBalanceInfoEntity.getSn());
                    intent.putExtra("OwnPayAmt", StrUtil.getBigDecimalStringPrice(hisBalanceInfoEntity.getTotCost()));
                    intent.putExtra("TotalPayAmt", StrUtil.getBigDecimalStringPrice(hisBalanceInfoEntity.getTotCost()));
                } else if (orderType == OrderType.medicineScan) {
                    intent.putExtra("medStoreOrderEntity", medStoreOrderEntity);
                    intent.putExtra("tn", medStoreOrderEntity.getSn());
                    intent.putExtra("OwnPayAmt", StrUtil.getBigDecimalStringPrice(new BigDecimal(medStoreOrderEntity.getTotalFee().floatValue())));
                    intent.putExtra("TotalPayAmt", StrUtil.getBigDecimalStringPrice(new BigDecimal(medStoreOrderEntity.getTotalFee().floatValue())));
                } else if (orderType == OrderType.inPrePay) {
                    intent.putExtra("hisInPrePayEntity", hisInPrePayEntity);
                    intent.putExtra("tn", hisInPrePayEntity.getSn());
                    intent.putExtra("OwnPayAmt", StrUtil.getBigDecimalStringPrice(hisInPrePayEntity.getAddMoney()));
                    intent.putExtra("TotalPayAmt", StrUtil.getBigDecimalStringPrice(hisInPrePayEntity.getAddMoney()));
                } else {
                    // Other order types carry only the plain serial number and no amounts.
                    intent.putExtra("tn", sn);
                }
                intent.putExtra("personInfoEntity", personInfoEntity);
                // insuZreoRun is false and directThird is true, so the third-party screen knows it
                // was opened straight from an order and not after insurance.
                intent.putExtra("insuZreoRun", false);
                intent.putExtra("directThird", true);

            }
        }
        // CLEAR_TOP brings an existing instance of the target forward and removes the activities
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Trace handle used by the performance-tracing hooks in the lifecycle methods.
     */
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onRestart() {
        // Each lifecycle override places tracing hooks around the super call and adds no behaviour
        // of its own.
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
        // Start and stop are reported to the app-state monitor so it can tell when the app moves
        // between foreground and background.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

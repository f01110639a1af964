/*
 * Runs the medical-insurance step of paying an order that was pre-created elsewhere. The launching
 * Intent supplies the order id, order type and pre-order result, and the screen shows the pooled
 * and insurance amounts and their sum. A server call sets verifyMethod, which decides whether
 * tapping pay opens a six-digit password dialog or an SMS-code dialog. The SMS dialog uses a Timer
 * plus a main-thread Handler for the resend countdown. The entered secret goes to payment(): if
 * the reply still has an own-pay amount the activity returns RESULT_OK with that reply, otherwise
 * it opens the payment result screen.
 */
package com.neusoft.gopaycz.payment.medicare;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.neusoft.gopaycz.base.ui.gridpwdview.GridPasswordView;
import com.neusoft.gopaycz.base.ui.gridpwdview.PasswordType;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.PasswordUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.payment.payment.data.OrderPayment;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.function.payment.payment.data.PaymentMethodAttributeEntity;
import com.neusoft.gopaycz.function.payment.payment.data.WalletPayReqData;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

/**
 * 医保支付
 */
public class PayInsuranceActivity extends SiActivity {

    public NBSTraceUnit _nbs_trace;

    /**
     * Row for the pooled (public) payment amount; initData hides it when that amount is null or
     * zero.
     */
    private RelativeLayout layoutTcPay;
    /**
     * Row for the insurance payment amount, shown or hidden by the same null-or-zero rule as the
     * pooled row.
     */
    private RelativeLayout layoutInsuPay;
    private TextView textViewTcPay;
    private TextView textViewInsuPay;
    private TextView textViewName;
    private TextView textViewInsuMoney;
    private TextView textViewTotal;

    /**
     * Kept as a field so the dialog listeners can read it; showRegPwd rebinds it each time it
     * resets the dialog content.
     */
    private EditText editTextPwd;
    /**
     * Rebound on every showRegSms call, as the dialog content is replaced each time.
     */
    private EditText editTextSms;
    /**
     * Shared by both SMS dialogs, sendSMS and the countdown handler; it refers to the Send button
     * of the SMS dialog that last set its content.
     */
    private Button buttonSend;
    /**
     * Created on first use and then reused. Both password-dialog builders share it, so whichever
     * creates it first decides its window setup.
     */
    private Dialog dialogPassword;
    private Dialog dialogPhoneSms;
    /**
     * Set only after a successful SMS send. onDestroy, the SMS dialog dismiss listeners and the
     * handler at zero all cancel it.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Built on the main thread in initHandler, so countdown messages posted from the timer thread
     * are handled on the UI thread.
     */
    private Handler handler;

    private TextView textViewPay;
    private DrugLoadingDialog loadingDialog;

    /**
     * Selects the title text, the extra order number in payment(), and the showOrderManage flag in
     * showPaySuccess.
     */
    private OrderType orderType;
    private String orderId;
    private PersonInfoEntity personInfoEntity;
    /**
     * Pre-order result from the caller. It supplies the displayed amounts, the phone number for
     * SMS and payment, the order number and the total for the result screen.
     */
    private OrderPayment preData;

    /**
     * Passed unchanged to the result screen under the key "activity".
     */
    private Class fromActivity = null;
    /**
     * Starts at password and is overwritten when the verify-method reply arrives; a tap before
     * that reply uses this default.
     */
    private int verifyMethod = 2;   // 1 短信验证,2 密码验证
    /**
     * Start value of the countdown. With one tick per 1000 ms the button shows 60 down to 0, which
     * is 61 messages over about 60 seconds.
     */
    private int allTime = 60; //单位：秒
    /**
     * Read from the Intent, shown in textViewTn and later read back from that view for the result
     * screen.
     */
    private String tn;
    private TextView textViewTn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is covered;
        // activityCreateEndIns closes it.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_payment_insu);
        // Order matters: views must exist before initData writes to them, and initEvent starts the
        // network call that needs the Intent data loaded by initData.
        this.initView();
        this.initData();
        this.initEvent();
        this.initHandler();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        textViewTn = (TextView) this.findViewById(R.id.textViewTn);
        textViewName = (TextView) this.findViewById(R.id.textViewName);

        layoutTcPay = (RelativeLayout) this.findViewById(R.id.layoutTcPay);
        textViewTcPay = (TextView) this.findViewById(R.id.textViewTcPay);
        layoutInsuPay = (RelativeLayout) this.findViewById(R.id.layoutInsuPay);
        textViewInsuPay = (TextView) this.findViewById(R.id.textViewInsuPay);
        textViewInsuMoney = (TextView) this.findViewById(R.id.textViewInsuMoney);
        textViewTotal = (TextView) this.findViewById(R.id.textViewTotal);

        textViewPay = (TextView) this.findViewById(R.id.textViewPay);

        // A single loading dialog is shared by getPayVerifyMethod and payment; both check isShow
        // before showing or hiding it.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    /**
     * 页面数据初始化
     */
    @Override
    protected void initData() {

        // Must run first: every line after it reads orderType, tn or preData filled in here.
        this.getIntentData();

        SiActionBar.getTitleAndBackActionBar(this.getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_payinsu_title));

        if (tn != null) {
            textViewTn.setText(tn);
        }

        // Only these four order types set a title; for any other type textViewName keeps its
        // layout text, which showPaySuccess then passes on.
        if (orderType == OrderType.register) {
            textViewName.setText(getString(R.string.activity_home_order_title_reg));
        } else if (orderType == OrderType.recipe) {
            textViewName.setText(getString(R.string.activity_home_order_title_cli));
        } else if (orderType == OrderType.medicineScan) {
            textViewName.setText(getString(R.string.activity_home_order_title_drug));
        } else if (orderType == OrderType.businessInsurance) {
            textViewName.setText(getString(R.string.activity_home_order_title_cmcl));
        }

        // Float.toString before BigDecimal keeps the float's short decimal form, e.g. 12.3f gives
        // 12.3 and not the 12.300000190734863 that new BigDecimal(12.3f) would produce.
        textViewInsuMoney.setText(getString(R.string.activity_payonline_insu_money) + "："
                + StrUtil.getBigDecimalString(new BigDecimal(Float.toString(preData.getPrePayBalance()))));

        // Total = public (pooled) pay + insurance pay. For example, 30.5 + 19.5 = 50.0. A null
        // value counts as zero here.
        BigDecimal totalAmt = preData.getPubPayAmt() != null
                ? new BigDecimal(Float.toString(preData.getPubPayAmt())) : BigDecimal.ZERO;
        if (preData.getSiPayAmt() != null) {
            totalAmt = totalAmt.add(new BigDecimal(Float.toString(preData.getSiPayAmt())));
        }
        String total = StrUtil.getBigDecimalStringPrice(totalAmt);

        // compareTo ignores scale, so 0, 0.0 and 0.00 all count as zero and hide the row. For
        // example, pubPayAmt 30.5 shows the row with 30.5 formatted as a price.
        if (preData.getPubPayAmt() != null) {
            if ((new BigDecimal(Float.toString(preData.getPubPayAmt()))).compareTo(BigDecimal.ZERO) != 0) {
                layoutTcPay.setVisibility(View.VISIBLE);
                textViewTcPay.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(Float.toString(preData.getPubPayAmt()))));
            } else {
                layoutTcPay.setVisibility(View.GONE);
            }
        } else {
            layoutTcPay.setVisibility(View.GONE);
        }

        if (preData.getSiPayAmt() != null) {
            if ((new BigDecimal(Float.toString(preData.getSiPayAmt()))).compareTo(BigDecimal.ZERO) != 0) {
                layoutInsuPay.setVisibility(View.VISIBLE);
                textViewInsuPay.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(Float.toString(preData.getSiPayAmt()))));
            } else {
                layoutInsuPay.setVisibility(View.GONE);
            }
        } else {
            layoutInsuPay.setVisibility(View.GONE);
        }
        // The total is always shown, even when both rows are hidden; with both amounts null it is
        // the formatted zero.
        textViewTotal.setText(total);
    }

    @Override
    protected void initEvent() {
        // Any verifyMethod value other than 1 or 2 makes the pay tap do nothing.
        textViewPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (verifyMethod == 2) {
                    showRegGridPwd();
                } else if (verifyMethod == 1) {
                    showRegGridSms();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Called after the click listener is set, so the button works with the default method
        // while the reply is pending.
        this.getPayVerifyMethod();
    }

    /********************************************* 逻辑代码 ********************************************/

    private void getIntentData() {
        Intent intent = this.getIntent();
        // With no Intent every order field stays null, and initData then dereferences preData.
        if (intent == null) {
            return;
        }
        // Extra keys that the launching screen must use: "activity", "orderType", "orderId", "tn",
        // "personInfoEntity" and "OrderPayment".
        this.fromActivity = (Class) intent.getSerializableExtra("activity");
        this.orderType = (OrderType) intent.getSerializableExtra("orderType");
        this.orderId = intent.getStringExtra("orderId");
        this.tn = intent.getStringExtra("tn");
        this.personInfoEntity = (PersonInfoEntity) intent.getSerializableExtra("personInfoEntity");
        this.preData = (OrderPayment) intent.getSerializableExtra("OrderPayment"); // 预下单结果

        // finish() does not return from onCreate; initData, initEvent and initHandler still run
        // after this.
        if (StrUtil.isEmpty(this.orderId)) {
            this.setResult(RESULT_CANCELED);
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity, so the caller
        // sees a cancel for both the action-bar back and the hardware back.
        this.setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so the timer thread no longer posts messages to the handler once the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        super.onDestroy();
    }

    private void getPayVerifyMethod() {
        // The persistent cookie store sends the stored session cookies with the request.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        PayOnlineActivity.FetchInfo fetch = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class).
                setCookie(cookieStore).create();
        // If the adapter cannot be created, no loading dialog appears and verifyMethod keeps its
        // current value.
        if (fetch == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Sends the city id, the insured person's type code and the literal "2". personInfoEntity
        // from the Intent must be non-null or this call throws.
        fetch.getVerifyMethod(CityUtils.getCityId(this), personInfoEntity.getSiTypeCode(), "2",
                new NCallback<List<PaymentMethodAttributeEntity>>(this, new TypeReference<List<PaymentMethodAttributeEntity>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, List<PaymentMethodAttributeEntity> res) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        if (res != null) {
                            // Each entry can overwrite the method, so the last id of "1" or "2"
                            // wins. For example, ids [2, 1] give SMS; ids other than 1 and 2
                            // change nothing; an empty list keeps the default.
                            for (PaymentMethodAttributeEntity entity : res) {
                                if (entity.getId().toString().equals("1"))
                                    verifyMethod = 1;
                                if (entity.getId().toString().equals("2"))
                                    verifyMethod = 2;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int msgCode, String msg, Throwable t) {
                        LogUtil.e(PayInsuranceActivity.class, msg);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        // On any failure the screen falls back to password verification.
                        verifyMethod = 2;
                    }
                });
    }

    /**
     * Builds a plain-text password dialog. Window setup happens once, but setContentView runs on
     * every call, so all views and listeners are bound afresh.
     */
    private void showRegPwd() {
        //实例化布局文件
        if (dialogPassword == null) {
            dialogPassword = new Dialog(this, R.style.no_title_dialog_bg);
            //false表示点击对话框以外的地方不能使对话框消失
            dialogPassword.setCanceledOnTouchOutside(false);
            //获得窗体对象
            Window window = dialogPassword.getWindow();
            // Fresh LayoutParams rather than the window's own, so the dialog wraps its content
            // instead of using the 80% width of the grid variants.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.alpha = 1.0f; //0~1，透明度
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        dialogPassword.setContentView(R.layout.view_dialog_reg_pwd);

        editTextPwd = (EditText) dialogPassword.findViewById(R.id.editTextPassword);
        editTextPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard action submits only non-empty input; returning false on empty lets
                // the input method handle the action normally.
                if (editTextPwd.getText().length() > 0) {
                    dialogPassword.dismiss();
                    hideInputMethod();
                    payment(editTextPwd.getText().toString().trim(), null);
                    return true;
                } else {
                    Toast.makeText(PayInsuranceActivity.this,
                            getResources().getString(R.string.insurance_data_empty_password),
                            Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        });
        Button buttonCancel = (Button) dialogPassword.findViewById(R.id.buttonPwdCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialogPassword.dismiss();
                hideInputMethod();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        Button buttonOkay = (Button) dialogPassword.findViewById(R.id.buttonPwdOkay);
        buttonOkay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (editTextPwd.getText().length() == 0) {
                    Toast.makeText(PayInsuranceActivity.this,
                            getResources().getString(R.string.insurance_data_empty_password),
                            Toast.LENGTH_LONG).show();
                    NBSActionInstrumentation.onClickEventExit();
                    return;

                }
                dialogPassword.dismiss();
                hideInputMethod();
                payment(editTextPwd.getText().toString().trim(), null);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //延迟200 毫秒弹出软键盘
        dialogPassword.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Focus is requested 200 ms after showing so the field is ready once the dialog
                // window is up.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        editTextPwd.requestFocus();
                        editTextPwd.setFocusableInTouchMode(true);
                    }
                }, 200);
            }
        });

        dialogPassword.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clears the field on every dismiss, whether by submit or cancel, so a reopened
                // dialog starts empty.
                editTextPwd.setText(null);

                //延迟200 毫秒隐藏软键盘
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        hideInputMethod();
                    }
                }, 200);
            }
        });

        //弹出dialog时显示软键盘
        dialogPassword.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        dialogPassword.show();
    }

    /**
     * Builds the six-digit grid password dialog. Content and listeners are set only inside the
     * null check, so later calls just reshow the same dialog; this depends on no other method
     * having created dialogPassword first.
     */
    private void showRegGridPwd() {
        //实例化布局文件
        if (dialogPassword == null) {
            dialogPassword = new Dialog(this, R.style.no_title_dialog_bg);
            //false表示点击对话框以外的地方不能使对话框消失
            dialogPassword.setCanceledOnTouchOutside(false);
            //获得窗体对象
            DisplayMetrics dm = getResources().getDisplayMetrics();
            Window window = dialogPassword.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog is 80% of the screen width, e.g. 1080 px gives 864 px.
            params.width = (int) (dm.widthPixels * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.alpha = 1.0f; //0~1，透明度
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);

            dialogPassword.setContentView(R.layout.view_dialog_insu_gridpwd);
            final GridPasswordView gridPwdView = (GridPasswordView) dialogPassword.findViewById(R.id.gridPwdView);
            gridPwdView.setPasswordType(PasswordType.NUMBER);
            gridPwdView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                @Override
                public void onTextChanged(String psw) { //输入
                    // Submits automatically once the sixth digit is typed; there is no confirm
                    // button.
                    if (psw.length() == 6) {
                        dialogPassword.dismiss();
                        payment(psw, null);
                    }
                }

                @Override
                public void onInputFinish(String psw) { //完成
                }
            });

            TextView textViewContent = (TextView) dialogPassword.findViewById(R.id.textViewContent);
            if (orderType == OrderType.register) {
                textViewContent.setText(getString(R.string.activity_home_order_title_reg));
            } else if (orderType == OrderType.recipe) {
                textViewContent.setText(getString(R.string.activity_home_order_title_cli));
            } else if (orderType == OrderType.medicineScan) {
                textViewContent.setText(getString(R.string.activity_home_order_title_drug));
            } else if (orderType == OrderType.businessInsurance) {
                textViewContent.setText(getString(R.string.activity_home_order_title_cmcl));
            }
            TextView textViewAmount = (TextView) dialogPassword.findViewById(R.id.textViewAmount);
            // The amount is copied once, at build time, from the total already set by initData.
            textViewAmount.setText(textViewTotal.getText());

            ImageView imageViewClose = (ImageView) dialogPassword.findViewById(R.id.imageViewClose);
            imageViewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    dialogPassword.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            dialogPassword.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    hideInputMethod();
                    // Clearing the grid on dismiss means a reopened dialog starts empty. The
                    // keyboard is hidden now and again after 200 ms.
                    gridPwdView.clearPassword();

                    //延迟200 毫秒隐藏软键盘
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            hideInputMethod();
                        }
                    }, 200);
                }
            });
        }

        //弹出dialog时显示软键盘
        dialogPassword.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogPassword.show();
    }

    /**
     * SMS-code dialog with a text field. Like showRegPwd, it replaces the content on every call
     * and rebinds buttonSend and editTextSms.
     */
    private void showRegSms() {
        //实例化布局文件
        if (dialogPhoneSms == null) {
            dialogPhoneSms = new Dialog(this, R.style.no_title_dialog_bg);
            //false表示点击对话框以外的地方不能使对话框消失
            dialogPhoneSms.setCanceledOnTouchOutside(false);
            //获得窗体对象
            DisplayMetrics dm = getResources().getDisplayMetrics();
            Window window = dialogPhoneSms.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (dm.widthPixels * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.alpha = 1.0f; //0~1，透明度
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        dialogPhoneSms.setContentView(R.layout.view_dialog_reg_sms);

        TextView textViewPhone = (TextView) dialogPhoneSms.findViewById(R.id.textViewPhone);
        textViewPhone.setText(getString(R.string.accinfo_accinfo_phone) + StrUtil.getMaskedMobileNo(preData.getPhone()));

        buttonSend = (Button) dialogPhoneSms.findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The Send button stays disabled until sendSMS fails early or fails on the
                // network, the countdown reaches zero, or the dialog is dismissed.
                buttonSend.setClickable(false);
                buttonSend.setText("短信发送中");
                sendSMS();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        editTextSms = (EditText) dialogPhoneSms.findViewById(R.id.editTextSms);
        editTextSms.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (editTextSms.getText().length() > 0) {
                    dialogPhoneSms.dismiss();
                    hideInputMethod();
                    payment(null, editTextSms.getText().toString().trim());
                    return true;
                } else {
                    Toast.makeText(PayInsuranceActivity.this,
                            getResources().getString(R.string.insurance_data_empty_sms),
                            Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        });

        Button buttonCancel = (Button) dialogPhoneSms.findViewById(R.id.buttonSmsCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialogPhoneSms.dismiss();
                hideInputMethod();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        Button buttonOkay = (Button) dialogPhoneSms.findViewById(R.id.buttonSmsOkay);
        buttonOkay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (editTextSms.getText().length() == 0) {
                    Toast.makeText(PayInsuranceActivity.this,
                            getResources().getString(R.string.insurance_data_empty_sms),
                            Toast.LENGTH_LONG).show();
                    NBSActionInstrumentation.onClickEventExit();
                    return;

                }
                dialogPhoneSms.dismiss();
                hideInputMethod();
                payment(null, editTextSms.getText().toString().trim());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //延迟200 毫秒弹出软键盘
        dialogPhoneSms.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        editTextSms.requestFocus();
                        editTextSms.setFocusableInTouchMode(true);
                    }
                }, 200);
            }
        });

        dialogPhoneSms.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                editTextSms.setText(null);
                // Dismissing stops the countdown and re-enables Send, though the button keeps
                // whatever label it last had.
                if (timer != null) {
                    timer.cancel();
                }
                buttonSend.setClickable(true);

                //延迟200 毫秒隐藏软键盘
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        hideInputMethod();
                    }
                }, 200);
            }
        });

        dialogPhoneSms.show();
    }

    /**
     * Grid SMS dialog. Unlike the grid password dialog, its content, grid view and listeners are
     * rebuilt on every call, and only the window setup happens once.
     */
    private void showRegGridSms() {
        //实例化布局文件
        if (dialogPhoneSms == null) {
            dialogPhoneSms = new Dialog(this, R.style.no_title_dialog_bg);
            //false表示点击对话框以外的地方不能使对话框消失
            dialogPhoneSms.setCanceledOnTouchOutside(false);
            //获得窗体对象
            DisplayMetrics dm = getResources().getDisplayMetrics();
            Window window = dialogPhoneSms.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (dm.widthPixels * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.alpha = 1.0f; //0~1，透明度
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        dialogPhoneSms.setContentView(R.layout.view_dialog_insu_gridsms);

        TextView textViewPhone = (TextView) dialogPhoneSms.findViewById(R.id.textViewPhone);
        textViewPhone.setText(getString(R.string.insurance_phone_hint) + StrUtil.getMaskedMobileNo(preData.getPhone()));

        buttonSend = (Button) dialogPhoneSms.findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                buttonSend.setClickable(false);
                buttonSend.setText("短信发送中");
                sendSMS();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        final GridPasswordView gridSmsView = (GridPasswordView) dialogPhoneSms.findViewById(R.id.gridSmsView);
        // Digits of the SMS code stay visible, unlike the password grid.
        gridSmsView.setPasswordVisibility(true);
        gridSmsView.setPasswordType(PasswordType.NUMBER);
        gridSmsView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) { //输入
                // Six digits submit the code as smsCode, with password left null.
                if (psw.length() == 6) {
                    hideInputMethod();
                    dialogPhoneSms.dismiss();
                    payment(null, psw);
                }
            }

            @Override
            public void onInputFinish(String psw) { //完成
            }
        });

        ImageView imageViewClose = (ImageView) dialogPhoneSms.findViewById(R.id.imageViewClose);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                hideInputMethod();
                dialogPhoneSms.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        dialogPhoneSms.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismissing clears the grid, stops any countdown and re-enables Send, so a new
                // code can be requested when the dialog is reopened.
                gridSmsView.clearPassword();
                if (timer != null) {
                    timer.cancel();
                }
                buttonSend.setClickable(true);

                //延迟200 毫秒隐藏软键盘
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        hideInputMethod();
                    }
                }, 200);
            }
        });

        dialogPhoneSms.show();
    }

    public void initHandler() {
        // msg.what carries the seconds left, as sent by the TimerTask in sendSMS.
        handler = new Handler() {

            // 文本格式
            String sNextCountStr = PayInsuranceActivity.this.getResources()
                    .getString(R.string.insurance_addmod_sms_btn_resend);

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // MessageFormat puts the remaining seconds into the resend label pattern that was
                // read once when the handler was created.
                buttonSend.setText(MessageFormat.format(sNextCountStr, msg.what));

                //倒计时结束后可以点击重新发送验证码
                if (msg.what == 0) {
                    timer.cancel();
                    buttonSend.setText(getResources().getString(
                            R.string.insurance_addmod_sms_btn_send));
                    buttonSend.setClickable(true);
                }
            }
        };
    }

    private void sendSMS() {
        // Each early exit re-enables Send and restores its label, because the click handler
        // disabled it before calling here.
        if (preData == null) {
            buttonSend.setClickable(true);
            buttonSend.setText(R.string.activity_payonline_sendsms);
            return;
        }
        final String phone = preData.getPhone();
        if (StrUtil.isEmpty(phone)) {
            buttonSend.setClickable(true);
            buttonSend.setText(R.string.activity_payonline_sendsms);
            Toast.makeText(this, R.string.activity_payonline_phone_none, Toast.LENGTH_LONG).show();
            return;
        }

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        PayOnlineActivity.FetchInfo fetch = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class)
                .setTimeout(60).setCookie(cookieStore).create();
        if (fetch == null) {
            buttonSend.setClickable(true);
            buttonSend.setText(R.string.activity_payonline_sendsms);
            return;
        }

        fetch.sendSMS(phone, new NCallback<Boolean>(this, Boolean.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, Boolean res) {
                // A new Timer and task are made per successful send; the countdown starts whether
                // the server answers true or false.
                timer = new Timer();
                timerTask = new TimerTask() {
                    int i = allTime;

                    public void run() {
                        Message message = new Message();
                        // Post-decrement sends 60, 59, …, 0. After 0 is sent, i becomes -1 and the
                        // task cancels itself, while the handler cancels the timer.
                        message.what = i--;
                        handler.sendMessage(message);
                        if (i < 0) {
                            cancel();
                        }
                    }
                };

                if (res) {
                    Toast.makeText(PayInsuranceActivity.this,
                            MessageFormat.format(getResources().getString(
                                    R.string.insurance_addmod_sms_success),
                                    StrUtil.getMaskedMobileNo(phone)),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PayInsuranceActivity.this,
                            getResources().getString(
                                    R.string.insurance_addmod_sms_failure),
                            Toast.LENGTH_LONG).show();
                }
                // 启动定时器，开始倒计时
                timer.schedule(timerTask, 0, 1000);

            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int msgCode, String msg, Throwable t) {
                buttonSend.setClickable(true);
                buttonSend.setText(R.string.activity_payonline_sendsms);
                // Only a non-empty message with a code from -9 to 9 is shown to the user; every
                // failure is logged.
                if (msgCode > -10 && msgCode < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(PayInsuranceActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("PayInsuranceActivity", msg);
            }
        });
    }

    /**
     * Callers pass exactly one of password or smsCode and leave the other null. preData must be
     * non-null, since its phone and order number are read.
     */
    private void payment(String password, String smsCode) {
        try {
            // Waits 500 ms before building the request; an interruption is ignored and the payment
            // still goes ahead.
            Thread.sleep(500);
        } catch (InterruptedException ex) {
        }

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        PayOnlineActivity.FetchInfo fetch = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class).
                setCookie(cookieStore).create();
        if (fetch == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        WalletPayReqData reqData = new WalletPayReqData();
        reqData.setOrderType(orderType);
        reqData.setOrderId(orderId);
        // The order number from the pre-order result is attached only for medicineScan orders.
        if (orderType == OrderType.medicineScan) {
            reqData.setMgwUploadOrderNo(preData.getOrderNo());
        }
        reqData.setPhone(preData.getPhone());
        if (smsCode != null) {
            reqData.setSmsCode(smsCode);
        }
        if (password != null) {
            // The password is RSA-encrypted by PasswordUtil before sending; the SMS code is sent
            // as typed.
            reqData.setPassword(PasswordUtil.encryptByRSA(password));
        }

        fetch.payment(reqData, new NCallback<OrderPayment>(this, new TypeReference<OrderPayment>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, OrderPayment res) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (res != null) {
                    // 自费金额 > 0.0 ，还需要钱包扣费
                    if (res.getOwnPayAmt() > 0.0F) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("OrderPayment", res);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else { // 自费金额 = 0.0 ，不需钱包扣费
                        showPaySuccess();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int msgCode, String msg, Throwable t) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // A short-code message is shown unless it equals "1"; any other failure gets a
                // generic retry toast. Every failure is logged.
                if (msgCode > -10 && msgCode < 10 && StrUtil.isNotEmpty(msg)) {
                    if (!"1".equals(msg)) {
                        Toast.makeText(PayInsuranceActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    showToast("对不起，支付失败，请重试");
                }
                LogUtil.e(PayInsuranceActivity.class, msg);
            }
        });
    }

    /**
     * The order number and name are read back from the views filled in by initData, so they match
     * what the user saw.
     */
    private void showPaySuccess() {
        Intent intent = new Intent();
        intent.putExtra("tn", textViewTn.getText().toString().trim());
        intent.putExtra("orderName", textViewName.getText().toString().trim());
        intent.putExtra("orderAmt",
                StrUtil.getBigDecimalStringPrice(new BigDecimal(preData.getTotalAmt())));
        intent.putExtra("activity", fromActivity);
        // Only inPrePay and businessInsurance send showOrderManage=false; other types omit the
        // extra.
        if (orderType == OrderType.inPrePay || orderType == OrderType.businessInsurance) {
            intent.putExtra("showOrderManage", false);
        }
        intent.setClass(this, PayResultActivity.class);
        startActivity(intent);
        // Finishing here means going back from the result screen does not return to this payment
        // step.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override wraps the super call with the instrumentation begin/end hooks
        // and does nothing else.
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

/*
 * Shows a commercial insurance order handed over by intent and pays it after a six-digit numeric
 * password is entered. onCreate calls initView, initData and initEvent in that order: initData
 * reads the intent extras into orderId, preData and fromActivity and fills the views, and
 * initEvent makes the pay text open the password dialog. A completed six-digit entry dismisses the
 * dialog and calls payment, which sends the order with the RSA-encrypted password. On a non-null
 * response showPaySuccess opens the result screen and finishes; on failure a toast is shown and
 * the user can try again. Back press reports RESULT_CANCELED to the caller.
 */
package com.neusoft.gopaycz.commercial;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.neusoft.gopaycz.base.ui.gridpwdview.GridPasswordView;
import com.neusoft.gopaycz.base.ui.gridpwdview.PasswordType;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.PasswordUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.commercial.net.CommercialNetOperate;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.payment.payment.data.OrderPayment;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.function.payment.payment.data.WalletPayReqData;

import java.math.BigDecimal;
import java.util.List;

import retrofit.client.Header;

/*
 * 商保支付
 */
public class PayInsuranceCmclActivity extends SiActivity {
    //NBS..[miniBegin]
    public NBSTraceUnit _nbs_trace;
    //..miniEnd[NBS]

    //待支付订单ID
    private String orderId;
    /**
     * Order payment data from the "orderPayment" extra; initData, payment and showPaySuccess read
     * the order number, name, balance, phone and amount from it.
     */
    private OrderPayment preData;
    /**
     * Class from the "activity" extra, handed on unchanged to the result screen.
     */
    private Class fromActivity = null;

    //保单编号
    private TextView textViewTn;
    private TextView textViewTnHint;
    private TextView textViewName;
    /**
     * Hidden in initData; only the insurance pay row is ever shown on this screen.
     */
    private RelativeLayout layoutTcPay;
    private TextView textViewInsuPay;
    private RelativeLayout layoutInsuPay;
    private TextView textViewInsuMoney;
    private TextView textViewTotal;
    /**
     * Acts as the pay button; initEvent wires it to the password dialog.
     */
    private TextView textViewPay;

    //账户密码输入框
    private Dialog dialogPassword;

    /**
     * Created once in initView and shown only while the payment request is running.
     */
    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //NBS..[miniBegin]
        NBSTraceEngine.startTracing(this.getClass().getName());
        //..miniEnd[NBS]
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // initData writes into them.
        setContentView(R.layout.activity_payment_insu);
        initView();
        initData();
        initEvent();
        //NBS..[miniBegin]
        NBSAppInstrumentation.activityCreateEndIns();
        //..miniEnd[NBS]
    }

    @Override
    protected void initView() {
        textViewTn = (TextView) findViewById(R.id.textViewTn);
        textViewTnHint = (TextView) findViewById(R.id.textViewTnHint);
        textViewName = (TextView) findViewById(R.id.textViewName);
        layoutTcPay = (RelativeLayout) findViewById(R.id.layoutTcPay);
        layoutInsuPay = (RelativeLayout) findViewById(R.id.layoutInsuPay);
        textViewInsuPay = (TextView) findViewById(R.id.textViewInsuPay);
        textViewInsuMoney = (TextView) findViewById(R.id.textViewInsuMoney);
        textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        textViewPay = (TextView) findViewById(R.id.textViewPay);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);

    }

    @Override
    protected void initData() {
        //获取启动参数
        getIntentData();
        //------ActionBar设置-----------------
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //NBS..[miniBegin]
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //..miniEnd[NBS]
                onBackPressed();
                //NBS..[miniBegin]
                NBSActionInstrumentation.onClickEventExit();
                //..miniEnd[NBS]
            }
        }, getResources().getString(R.string.activity_payinsu_title));


        // getIntentData may already have called finish, but finish does not stop onCreate, so this
        // return keeps the view filling below from reading a null preData.
        if (preData == null) {
            return;
        }
        //刷新商保订单信息
        textViewTnHint.setText("保单编号");
        textViewTn.setText(preData.getOrderNo());

        textViewName.setText(preData.getExt());
        // The balance goes through its string form into a BigDecimal and uses the plain number
        // formatter, while the amounts below use the price formatter.
        textViewInsuMoney.setText(getString(R.string.activity_payonline_insu_money) + "：" + StrUtil.getBigDecimalString(new BigDecimal(preData.getPrePayBalance().toString())));

        // Only the insurance pay row is visible; the other pay row stays gone.
        layoutTcPay.setVisibility(View.GONE);
        layoutInsuPay.setVisibility(View.VISIBLE);
        textViewInsuPay.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(preData.getSiPayAmt().toString())));
        // The total shows the same insurance amount as the row above, and the password dialog
        // copies its text when the dialog is built.
        textViewTotal.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(preData.getSiPayAmt().toString())));

    }

    @Override
    protected void initEvent() {
        textViewPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //NBS..[miniBegin]
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //..miniEnd[NBS]
                //收款确认
                showRegGridPwd();
                //NBS..[miniBegin]
                NBSActionInstrumentation.onClickEventExit();
                //..miniEnd[NBS]
            }
        });

    }

    /**
     * 获取启动参数
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // Without an intent there is nothing to pay, so the caller gets RESULT_CANCELED and the
        // page closes.
        if (intent == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        fromActivity = (Class) intent.getSerializableExtra("activity");
        orderId = intent.getStringExtra("orderId");
        preData = (OrderPayment) intent.getSerializableExtra("orderPayment");
        // A missing "orderPayment" extra also cancels, but a missing orderId is not checked here.
        if (preData == null) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so the caller's onActivityResult sees RESULT_CANCELED;
        // PayOnlineCmclActivity then makes its confirm button clickable again.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * 支付密码框
     */
    private void showRegGridPwd() {
        // The dialog is built once and reused, so later opens only reset the input mode and show
        // it. The amount text is copied from textViewTotal only at this first build.
        if (dialogPassword == null) {
            dialogPassword = new Dialog(this, R.style.no_title_dialog_bg);
            dialogPassword.setCanceledOnTouchOutside(false);
            //设置窗体宽度
            DisplayMetrics dm = getResources().getDisplayMetrics();
            Window dialogWindow = dialogPassword.getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // The width is 80% of the screen width, truncated to int; for example, 1080 px gives
            // 864 px.
            params.width = (int) (dm.widthPixels * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.alpha = 1.0f;
            params.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(params);

            dialogPassword.setContentView(R.layout.view_dialog_insu_gridpwd);

            final GridPasswordView gridPwdView = (GridPasswordView) dialogPassword.findViewById(R.id.gridPwdView);
            // Digits only, matching the six-digit check below.
            gridPwdView.setPasswordType(PasswordType.NUMBER);
            gridPwdView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                @Override
                public void onTextChanged(String psw) {
                    // Fires as soon as the text reaches exactly six characters. The dialog is
                    // dismissed first, so its listener clears the field and hides the keyboard
                    // before the request starts. onInputFinish does nothing.
                    if (psw.length() == 6) {
                        dialogPassword.dismiss();
                        payment(psw);
                    }
                }

                @Override
                public void onInputFinish(String psw) {
                }
            });
            // textViewTotal was filled in initData, so the dialog shows the same formatted amount
            // as the page.
            TextView textViewContent = (TextView) dialogPassword.findViewById(R.id.textViewContent);
            textViewContent.setText(getString(R.string.activity_payinsu_title));
            TextView textViewAmount = (TextView) dialogPassword.findViewById(R.id.textViewAmount);
            textViewAmount.setText(textViewTotal.getText());

            // The close icon only dismisses; clearing and keyboard hiding happen in the dismiss
            // listener.
            ImageView imageViewClose = (ImageView) dialogPassword.findViewById(R.id.imageViewClose);
            imageViewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //NBS..[miniBegin]
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    //..miniEnd[NBS]
                    dialogPassword.dismiss();
                    //NBS..[miniBegin]
                    NBSActionInstrumentation.onClickEventExit();
                    //..miniEnd[NBS]
                }
            });

            // Runs for both the close icon and a completed password, so a reopened dialog always
            // starts empty.
            dialogPassword.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //关闭键盘，防止输入法残留
                    hideInputMethod();
                    //清空密码
                    gridPwdView.clearPassword();

                    // The hide is repeated after 200 ms on this thread's handler, so a keyboard
                    // still shown once the dialog window is gone is closed as well.
                    Handler handlerLazy = new Handler();
                    handlerLazy.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideInputMethod();
                        }
                    }, 200);
                }
            });
        }

        // Set on every open, not only at build time, so the keyboard comes up with the dialog each
        // time.
        dialogPassword.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        //显示
        dialogPassword.show();
    }

    /**
     * 网络支付
     */
    private void payment(String payPassword) {
        // A new cookie store and adapter are built for each payment. If create returns null, the
        // method returns before any loading indicator is shown or request is sent.
        PersistentCookieStore mCookie = new PersistentCookieStore(this);
        CommercialNetOperate operate = new NRestAdapter
                <CommercialNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), CommercialNetOperate.class)
                .setCookie(mCookie)
                .create();
        if (operate == null) {
            return;
        }
        // The isShow check keeps the indicator from being shown twice.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        WalletPayReqData walletPayReqData = new WalletPayReqData();
        // Order type is businessInsurance; the id comes from the intent and the phone from
        // preData.
        walletPayReqData.setOrderType(OrderType.businessInsurance);
        walletPayReqData.setOrderId(orderId);
        walletPayReqData.setPhone(preData.getPhone());
        // With a null password the field is left unset; the only caller passes the six-digit
        // entry.
        if (payPassword != null)//输入密码支付
            walletPayReqData.setPassword(PasswordUtil.encryptByRSA(payPassword));

        operate.payment(walletPayReqData, new NCallback<OrderPayment>(this, OrderPayment.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, OrderPayment response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // A null response only hides the loading indicator, so the user stays on this
                // page.
                if (response != null) {
                    //显示支付成功
                    showPaySuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable e) {
                // A server message is shown only when errorCode lies strictly between -10 and 10
                // and msg is non-empty. For example, code 3 with a message shows that message,
                // while code 500 or an empty msg shows the generic retry text.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(PayInsuranceCmclActivity.this, msg, Toast.LENGTH_LONG).show();
                } else {
                    showToast("对不起，支付失败，请重试");
                }
                LogUtil.e(PayInsuranceCmclActivity.class, msg);
                // The indicator is hidden after the toast, and the dialog stays closed until the
                // pay text is tapped again.
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * 钱包支付成功提示
     */
    private void showPaySuccess() {
        // Order number and name are read back from the views and trimmed, and the amount is
        // reformatted from preData; fromActivity goes along with them. finish removes this page so
        // back does not return to it.
        Intent intent = new Intent();
        intent.putExtra("tn", textViewTn.getText().toString().trim());
        intent.putExtra("orderName", textViewName.getText().toString().trim());
        intent.putExtra("orderAmt", StrUtil.getBigDecimalStringPrice(new BigDecimal(preData.getSiPayAmt().toString())));
        intent.putExtra("activity", fromActivity);
        intent.setClass(PayInsuranceCmclActivity.this, PayResultCmclActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates; no keys are handled here.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 生命周期：页面再次启动
     */
    public void onRestart() {
        //NBS..[miniBegin]
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        //..miniEnd[NBS]
        super.onRestart();
        //NBS..[miniBegin]
        NBSAppInstrumentation.activityRestartEndIns();
        //..miniEnd[NBS]
    }

    /**
     * 生命周期：页面进入Resume
     */
    public void onResume() {
        //NBS..[miniBegin]
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        //..miniEnd[NBS]
        super.onResume();
        //NBS..[miniBegin]
        NBSAppInstrumentation.activityResumeEndIns();
        //..miniEnd[NBS]
    }

    /**
     * 生命周期：页面运行于前台可见
     */
    public void onStart() {
        //NBS..[miniBegin]
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        //..miniEnd[NBS]
        super.onStart();
        //NBS..[miniBegin]
        NBSAppInstrumentation.activityStartEndIns();
        //..miniEnd[NBS]
    }

    /**
     * 生命周期：页面运行于后台
     */
    public void onStop() {
        //NBS..[miniBegin]
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        //..miniEnd[NBS]
        super.onStop();
    }
}

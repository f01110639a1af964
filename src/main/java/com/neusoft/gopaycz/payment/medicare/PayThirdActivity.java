/*
 * Lets the user pay an order's own-pay amount through one of several outside payment channels,
 * then hands off to PayResultActivity. The order, amounts and calling screen arrive as intent
 * extras. When insuZreoRun is set, the screen first submits the order payment; it then asks the
 * server which channels the hospital or drug store accepts and shows those rows. Tapping a row
 * stores a numeric id in thirdPayMethod, and the pay button dispatches on that id to a payment
 * agent, the UPPayAssistEx SDK, or a saved-card flow run in two popup windows with SMS codes.
 * Success paths end in finishPayment, which may confirm with the server before opening the result
 * screen.
 */
package com.neusoft.gopaycz.payment.medicare;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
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
import com.neusoft.gopaycz.base.ui.gridpwdview.GridPasswordView;
import com.neusoft.gopaycz.base.ui.gridpwdview.PasswordType;
import com.neusoft.gopaycz.base.utils.IpAddressUtil;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.NetworkUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.doctor.data.BitmapCache;
import com.neusoft.gopaycz.function.payment.payment.data.OrderPayment;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.function.payment.payment.data.PayMethodEntity;
import com.neusoft.gopaycz.function.payment.payment.data.WalletPayReqData;
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.inhospital.data.HisInPrePayEntity;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.orderscan.data.MedStoreOrderEntity;
import com.neusoft.gopaycz.paycost.clinic.data.HisBalanceInfoEntity;
import com.neusoft.gopaycz.payment.alipay.AlipayAgent;
import com.neusoft.gopaycz.payment.icbc.IcbcPayAgent;
import com.neusoft.gopaycz.payment.jrcb.JnAlipayAgent;
import com.neusoft.gopaycz.payment.jrcb.JnWxPayAgent;
import com.neusoft.gopaycz.payment.jrcb.data.JNBankAuppayPayResponse;
import com.neusoft.gopaycz.payment.jrcb.data.JnPayRequest;
import com.neusoft.gopaycz.payment.unionpay.UnionPayBankActivity;
import com.neusoft.gopaycz.payment.unionpay.adapter.UnionPayCardsAdapter;
import com.neusoft.gopaycz.payment.unionpay.data.BankCardData;
import com.neusoft.gopaycz.payment.unionpay.data.BankCardPayResult;
import com.neusoft.gopaycz.payment.unionpay.data.CupTokenData;
import com.neusoft.gopaycz.payment.unionpay.net.UnionPayNetOperate;
import com.neusoft.gopaycz.payment.uppay.UppayAgent;
import com.neusoft.gopaycz.payment.utils.PayManager;
import com.neusoft.gopaycz.payment.wechat.WechatPayAgent;
import com.unionpay.UPPayAssistEx;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

/**
 * Overrides the SiActivity hooks initView, initData and initEvent, which onCreate calls in that
 * order, and keeps all payment state in instance fields that the network callbacks read and write.
 */
public class PayThirdActivity extends SiActivity {

    public static final String UNION_PAY_FRONT_URL = "http://payment.example/info?id=";
    public NBSTraceUnit _nbs_trace;

    /**
     * textViewTn shows the tn extra and textViewName shows the order title; showPaySuccess reads
     * both back, trimmed, as extras for the result screen.
     */
    private TextView textViewTn,textViewName,textViewOwnPay,textViewTotal;
    /**
     * Although named like a text view, this is the pay Button; turning its clickability off blocks
     * a second tap while a payment starts, and onResume, onBackPressed and onDestroy turn it back
     * on.
     */
    private Button textViewPay;
    /**
     * Each layout here is one channel row paired with the image view of the same suffix below; a
     * row click checks its image and sets thirdPayMethod, and updateViews decides which rows
     * become visible.
     */
    private RelativeLayout layoutRoot,layoutAlipay,layoutWechat,layoutUppay,
            layoutUnionPay,layoutIcbc,layoutWxJN,layoutAliJN,layoutUppayJN;
    private ImageView imageViewAlipay,imageViewWechat,imageViewUppay,
            imageViewUnionPay,imageViewIcbc,imageViewWxJN,imageViewAliJN,imageViewUppayJN;

    /**
     * Used to toggle and hide the soft keyboard around the card popup, whose grid password view
     * needs keyboard input.
     */
    private InputMethodManager imm;
    /**
     * Each popup is built the first time it is shown and then reused; its listeners and contents
     * are re-bound on every show.
     */
    private PopupWindow popupWindowUnionPay,popupWindowCards;
    /**
     * Window attributes shared by both popups: alpha is set to 0.3 when a popup opens to dim the
     * screen and back to 1.0 in each popup's dismiss listener.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Inflated once in initUnionPay; showUnionPay and showUPCards look up their child views by id
     * each time they run.
     */
    private RelativeLayout popViewUnionPay,popViewCards;
    //图片下载
    private ImageLoader imageLoader;
    /**
     * Backs imageLoader for bank logo downloads and is stopped in onDestroy.
     */
    private RequestQueue queue;
    /**
     * Both buttons live in the card popup and are assigned in showUnionPay, so the handler's
     * countdown and SMS-mode messages touch them only after that popup has been shown.
     */
    private Button buttonPay,buttonSend;
    /**
     * A fresh Timer is made for each SMS countdown in sendSMS because a cancelled java.util.Timer
     * cannot schedule new tasks.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Main-thread Handler created in initUnionPay; it receives countdown numbers from the timer
     * thread and the value -1 from a token-pay failure, and updates views for both.
     */
    private Handler handler;
    /**
     * Start of the SMS resend countdown; the task sends 60, 59, ... down to 0, one number per
     * second, so 61 messages in all.
     */
    private int allTime = 60;

    /**
     * upTokenList holds the saved cards returned by the server and is shared with the card list
     * adapter; curUpToken is the card used for SMS and token payment and starts as the first
     * entry.
     */
    private List<CupTokenData> upTokenList;
    private CupTokenData curUpToken;
    /**
     * True only after the server answered OK to a send-SMS request; entering six digits consumes
     * it, so each payment attempt needs a fresh code.
     */
    private boolean unionSmsSended = false;
    /**
     * True while the card popup is in the no-SMS mode that shows only buttonPay; showUnionPay and
     * doUPTokenPay switch it.
     */
    private boolean fastPay = false;

    private RelativeLayout layoutPhone;
    private GridPasswordView gridpwd;

    private AlipayAgent alipayAgent;

    /**
     * Filled from intent extras: amount is OwnPayAmt, shown on screen and in the popup, while
     * totalAmount is TotalPayAmt and is passed only to the result screen.
     */
    private String tn,orderId,hosId,amount,totalAmount;
    private OrderType orderType;
    /**
     * -1 means no channel chosen; otherwise one of 3, 4, 5, 6, 7, 8, 9 or 14, the same ids
     * updateViews reads from the server and startThirdPay dispatches on.
     */
    private int thirdPayMethod = -1;
    /**
     * Screen to return to; processCompletion falls back to HomeActivity when it is null, and
     * showPaySuccess forwards it to the result screen.
     */
    private Class fromActivity = null;
    private HisRegisterEntity registerEntity;
    private HisBalanceInfoEntity balanceInfoEntity;
    private HisInPrePayEntity hisInPrePayEntity;
    private MedStoreOrderEntity medStoreOrderEntity;
    private PersonInfoEntity personInfoEntity;
    private IcbcPayAgent icbcPayAgent;
    private WechatPayAgent wechatPayAgent;

    //微信
    private JnWxPayAgent jnWxPayAgent;
    //支付宝
    private JnAlipayAgent jnAlipayAgent;
    private boolean insuZreoRun = false; // 是否先提交订单支付再选择第三方支付
    /**
     * One loading dialog shared by every request; each call checks isShow before showing or
     * hiding, so overlapping requests do not stack dialogs.
     */
    private DrugLoadingDialog loadingDialog;


    //直接进入第三方支付，返回时需确认
    private boolean directThird = false;

    /**
     * The order matters: views must be bound before initData writes their text and before
     * initEvent's resetChoose touches the image views, and initEvent also starts the first network
     * request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing opened here is closed by activityCreateEndIns at the end of this method.
        NBSTraceEngine.startTracing(getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_third);
        initView();
        initData();
        initEvent();
        initUnionPay();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Apart from binding views, creates the Volley queue, logo loader and loading dialog that
     * later requests and popups rely on.
     */
    @Override
    protected void initView() {
        layoutRoot = (RelativeLayout) findViewById(R.id.layoutRoot);
        textViewTn = (TextView) findViewById(R.id.textViewTn);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewOwnPay = (TextView) findViewById(R.id.textViewOwnPay);
        textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        textViewPay = (Button) findViewById(R.id.textViewPay);

        layoutAlipay = (RelativeLayout) findViewById(R.id.layoutAlipay);
        imageViewAlipay = (ImageView) findViewById(R.id.imageViewAlipay);
        layoutWechat = (RelativeLayout) findViewById(R.id.layoutWechat);
        imageViewWechat = (ImageView) findViewById(R.id.imageViewWechat);
        layoutUppay = (RelativeLayout) findViewById(R.id.layoutUppay);
        imageViewUppay = (ImageView) findViewById(R.id.imageViewUppay);
        layoutUnionPay = (RelativeLayout) findViewById(R.id.layoutUnionPay);
        imageViewUnionPay = findViewById(R.id.imageViewUnionPay);
        layoutIcbc = findViewById(R.id.layoutIcbc);
        imageViewIcbc = findViewById(R.id.imageViewIcbc);
        layoutWxJN = findViewById(R.id.layoutWxJN);
        imageViewWxJN = findViewById(R.id.imageViewWxJN);
        layoutAliJN = findViewById(R.id.layoutAliJN);
        imageViewAliJN = findViewById(R.id.imageViewAliJN);
        layoutUppayJN = findViewById(R.id.layoutUppayJN);
        imageViewUppayJN = findViewById(R.id.imageViewUppayJN);

        // The queue runs until onDestroy stops it; imageLoader caches decoded bank logos in a
        // BitmapCache.
        queue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(queue, new BitmapCache());
        //loading
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    /**
     * Fills the header texts from intent data and sets up the action bar back button.
     */
    @Override
    protected void initData() {
        // Must run first: the title, order number and amounts written below all come from the
        // extras read here.
        getIntentData();

        // The action bar back button goes through onBackPressed, so it gets the same confirm
        // dialog as the hardware back key when directThird is set.
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_paythird_title));
        // When no tn extra was passed, the layout's own text is left in place.
        if (tn != null) {
            textViewTn.setText(tn);
        }
        // Picks the order title from the order type; any other type leaves the name view
        // unchanged. showUnionPay repeats the same mapping for the popup.
        if (orderType == OrderType.register) {
            textViewName.setText(getString(R.string.activity_home_order_title_reg));
        } else if (orderType == OrderType.recipe) {
            textViewName.setText(getString(R.string.activity_home_order_title_cli));
        } else if (orderType == OrderType.medicineScan) {
            textViewName.setText(getString(R.string.activity_home_order_title_drug));
        } else if (orderType == OrderType.inPrePay) {
            textViewName.setText(getString(R.string.activity_inhos_main_title));
        }
        // Both views show OwnPayAmt; TotalPayAmt is not shown here.
        textViewOwnPay.setText(amount);
        textViewTotal.setText(amount);

    }

    /**
     * Wires the pay button and the eight channel rows, saves the device IP, clears any selection
     * and starts loading the channels.
     */
    @Override
    protected void initEvent() {
        textViewPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With no channel chosen the user only gets a prompt and the button stays
                // clickable.
                if (thirdPayMethod == -1) {
                    Toast.makeText(PayThirdActivity.this, getString(R.string.activity_paythird_choose_one), Toast.LENGTH_LONG).show();
                } else {
                    // Disabled before starting so a second tap cannot launch a second payment; it
                    // becomes clickable again when the user comes back to this screen (onResume)
                    // or presses back.
                    textViewPay.setClickable(false);
                    startThirdPay();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Every row handler follows the same steps: resetChoose unchecks all eight images and sets
        // -1, then this row is checked and its id stored, so exactly one channel is selected at a
        // time.
        layoutAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                resetChoose();
                imageViewAlipay.setImageResource(R.drawable.checkbox_yellow_round_h);
                // Id 3 matches case 3 in updateViews and the first branch of startThirdPay; the
                // other rows use 6, 5, 7, 4, 8, 9 and 14 the same way.
                thirdPayMethod = 3;
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        layoutWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                resetChoose();
                imageViewWechat.setImageResource(R.drawable.checkbox_yellow_round_h);
                thirdPayMethod = 6;
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        layoutUppay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                resetChoose();
                imageViewUppay.setImageResource(R.drawable.checkbox_yellow_round_h);
                thirdPayMethod = 5;
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        layoutUnionPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                resetChoose();
                imageViewUnionPay.setImageResource(R.drawable.checkbox_yellow_round_h);
                thirdPayMethod = 7;
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        layoutIcbc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                resetChoose();
                imageViewIcbc.setImageResource(R.drawable.checkbox_yellow_round_h);
                thirdPayMethod = 4;
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        layoutWxJN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                resetChoose();
                imageViewWxJN.setImageResource(R.drawable.checkbox_yellow_round_h);
                thirdPayMethod = 8;
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        layoutAliJN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                resetChoose();
                imageViewAliJN.setImageResource(R.drawable.checkbox_yellow_round_h);
                thirdPayMethod = 9;
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        layoutUppayJN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                resetChoose();
                imageViewUppayJN.setImageResource(R.drawable.checkbox_yellow_round_h);
                thirdPayMethod = 14;
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Posted to the main thread's queue, so the IP lookup runs after initEvent returns instead
        // of inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                IpAddressUtil.saveIpAddress(PayThirdActivity.this);
            }
        });
        // Clears any selection before the channel list loads; updateViews may then auto-select
        // when exactly one channel comes back.
        resetChoose();
        // When insuZreoRun is set, the order payment is submitted first and channels load only if
        // that succeeds; otherwise channels load at once.
        if (insuZreoRun) {
            doInsuZreoRun();
        }else
            getThirdMethodEntry();
    }

    /**
     * Copies every extra into fields; with a null intent, all of them keep their defaults.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) return;
        // The calling screen's Class travels as a Serializable extra and is later used to start
        // that screen again.
        fromActivity = (Class)intent.getSerializableExtra("activity");
        orderType = (OrderType) intent.getSerializableExtra("orderType");
        orderId = intent.getStringExtra("orderId");
        tn = intent.getStringExtra("tn");
        registerEntity = (HisRegisterEntity) intent.getSerializableExtra("registerEntity");
        balanceInfoEntity = (HisBalanceInfoEntity) intent.getSerializableExtra("balanceInfoEntity");
        medStoreOrderEntity = (MedStoreOrderEntity) intent.getSerializableExtra("medStoreOrderEntity");
        hisInPrePayEntity = (HisInPrePayEntity) intent.getSerializableExtra("hisInPrePayEntity");
        personInfoEntity = (PersonInfoEntity) intent.getSerializableExtra("personInfoEntity");
        hosId = intent.getStringExtra("hosId");
        amount = intent.getStringExtra("OwnPayAmt");
        totalAmount = intent.getStringExtra("TotalPayAmt");
        insuZreoRun = intent.getBooleanExtra("insuZreoRun",false);
        directThird = intent.getBooleanExtra("directThird",false);
        // An order id is required; without one the screen reports RESULT_CANCELED and closes.
        // finish() only asks for the close, so the rest of onCreate still runs on this instance.
        if (StrUtil.isEmpty(orderId)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Re-enables the pay button, which startThirdPay's click handler disabled, once the user
     * returns from an external payment screen.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        if (textViewPay != null) {
            textViewPay.setClickable(true);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * With directThird, back does not leave directly: the confirm dialog replaces the default
     * behaviour, and leaving goes through processCompletion.
     */
    @Override
    public void onBackPressed() {
        if (textViewPay != null) {
            textViewPay.setClickable(true);
        }
        if(directThird){//返回前弹出确认
            showExitDialog();
        }else
            super.onBackPressed();
    }

    /**
     * Not cancelable and with only a positive button, so once shown it can be closed only by
     * confirming, which leaves via processCompletion.
     */
    private void showExitDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.prompt_alert)
                .content(R.string.activity_payonline_exit)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        processCompletion();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward and removes the
     * activities above it; if none exists, a new one is started. This screen then finishes.
     */
    private void processCompletion() {
        if(fromActivity == null) fromActivity = HomeActivity.class;

        Intent intent = new Intent();
        intent.setClass(this,fromActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Stops the countdown timer and its task so no more handler messages are produced, and stops
     * the Volley queue used for logos.
     */
    @Override
    protected void onDestroy() {
        if (textViewPay != null) {
            textViewPay.setClickable(true);
        }
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        if (timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    //先提交订单支付，成功后再获取第三方支付方式
    private void doInsuZreoRun() {
        // Each request builds its own REST adapter with the persistent cookie store and base URL;
        // if create returns null, the method returns without showing loading.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        PayOnlineActivity.FetchInfo netOperate = new NRestAdapter<PayOnlineActivity.FetchInfo>(
                this, HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class)
                .setCookie(cookieStore)
                .create();
        if (netOperate == null) return;
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        WalletPayReqData data = new WalletPayReqData();
        data.setOrderType(orderType);
        data.setOrderId(orderId);
        // Only drug-store scan orders send the upload order number, which requires
        // medStoreOrderEntity to have been passed in.
        if (orderType == OrderType.medicineScan) {
            data.setMgwUploadOrderNo(medStoreOrderEntity.getMgwUploadOrderNo());
        }
        netOperate.payment(data, new NCallback<OrderPayment>(this, new TypeReference<OrderPayment>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, OrderPayment response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // A non-null reply moves on to loading the channels; a null reply shows an error
                // and closes the screen as cancelled.
                if (response != null) {
                    getThirdMethodEntry();
                } else {
                    showToast("对不起，数据出错，请重试");
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable throwable) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Error codes -9 to 9 with a message keep the screen open and show the message,
                // except when the message is "1", which is shown to no one. Any other failure, for
                // example errorCode 500 or an empty message, closes the screen as cancelled.
                if (errorCode > -10 && errorCode <10 && StrUtil.isNotEmpty(rawData)){
                    if (!"1".equals(rawData))
                        Toast.makeText(PayThirdActivity.this, rawData, Toast.LENGTH_LONG).show();
                }else {
                    showToast("对不起，数据出错，请重试");
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                LogUtil.e("PayThirdActivity", rawData);
            }
        });
    }


    /**
     * Drug-store scan orders load the channels a store accepts, keyed by store code; every other
     * order type loads the hospital's channels, keyed by hospital id.
     */
    private void getThirdMethodEntry() {
        if (orderType == OrderType.medicineScan) {
            getStoreMethod();
        } else {
            getThirdMethod();
        }
    }

    /**
     * Loads the hospital's channel list and hands it to updateViews; a null reply leaves every row
     * as it was.
     */
    private void getThirdMethod() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        PayOnlineActivity.FetchInfo netOperate = new NRestAdapter<PayOnlineActivity.FetchInfo>(
                this, HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class)
                .setCookie(cookieStore)
                .create();
        if (netOperate == null) return;
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        netOperate.thirdPayMethod(getHosId(), new NCallback<List<PayMethodEntity>>(this, new TypeReference<List<PayMethodEntity>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<PayMethodEntity> response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (response != null) {
                    updateViews(response);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable throwable) {
                // Only error codes -9 to 9 with a non-empty message reach the user; everything
                // else is just logged, and the screen stays open with no channel rows added.
                if (errorCode > -10 && errorCode <10 && StrUtil.isNotEmpty(rawData)){
                    Toast.makeText(PayThirdActivity.this, rawData, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("PayThirdActivity", rawData);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Uses the hosId extra first, then registerEntity's id, then balanceInfoEntity's id; an empty
     * result is logged but still returned and sent.
     */
    private String getHosId() {
        String hosId = this.hosId;
        if (hosId == null) {
            if (registerEntity != null) {
                hosId = registerEntity.getHosId().toString();
            } else {
                hosId = balanceInfoEntity.getHosId().toString();
            }
        }
        if (StrUtil.isEmpty(hosId)) {
            LogUtil.e("PayThirdActivity", "获取医院id出错");
        }
        return hosId;
    }

    /**
     * Same flow as getThirdMethod, but the server is asked by the store code of
     * medStoreOrderEntity, which must be present for drug-store orders.
     */
    private void getStoreMethod() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        PayOnlineActivity.FetchInfo netOperate = new NRestAdapter<PayOnlineActivity.FetchInfo>(
                this, HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class)
                .setCookie(cookieStore)
                .create();
        if (netOperate == null) return;
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        netOperate.thirdPayMethodStore(medStoreOrderEntity.getStoreCode(),new NCallback<List<PayMethodEntity>>(this, new TypeReference<List<PayMethodEntity>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<PayMethodEntity> response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (response != null) {
                    updateViews(response);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable throwable) {
                if (errorCode > -10 && errorCode <10 && StrUtil.isNotEmpty(rawData)){
                    Toast.makeText(PayThirdActivity.this, rawData, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("PayThirdActivity", rawData);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }


    /**
     * Makes a row visible for each channel id in the server list; ids outside the switch are
     * skipped. Example: a reply of [6] shows and checks the row for id 6 and sets thirdPayMethod
     * to 6, while [3, 6] shows both rows and checks neither. A null or empty list changes nothing.
     */
    private void updateViews(List<PayMethodEntity> response) {
        if (response != null && response.size() > 0) {
            boolean needCheck = false;
            int len = response.size();
            // Auto-selection applies only when the list has exactly one entry, so the user can pay
            // without choosing.
            if (len == 1) {
                needCheck = true;
            }
            for (PayMethodEntity item : response) {
                switch (item.getId().intValue()) {
                    case 3:  //支付宝
                        layoutAlipay.setVisibility(View.VISIBLE);
                        if (needCheck) {
                            imageViewAlipay.setImageResource(R.drawable.checkbox_yellow_round_h);
                            thirdPayMethod = 3;
                        }
                        break;
                    case 4: //工行
                        layoutIcbc.setVisibility(View.VISIBLE);
                        if (needCheck) {
                            imageViewIcbc.setImageResource(R.drawable.checkbox_yellow_round_h);
                            thirdPayMethod = 4;
                        }
                        break;
                    case 5: //云闪付
                        layoutUppay.setVisibility(View.VISIBLE);
                        if (needCheck) {
                            imageViewUppay.setImageResource(R.drawable.checkbox_yellow_round_h);
                            thirdPayMethod = 5;
                        }
                        break;
                    case 6: //微信
                        layoutWechat.setVisibility(View.VISIBLE);
                        if (needCheck) {
                            imageViewWechat.setImageResource(R.drawable.checkbox_yellow_round_h);
                            thirdPayMethod = 6;
                        }
                        break;
                    case 7: //银联支付
                        layoutUnionPay.setVisibility(View.VISIBLE);
                        if (needCheck) {
                            imageViewUnionPay.setImageResource(R.drawable.checkbox_yellow_round_h);
                            thirdPayMethod = 7;
                        }
                        break;
                    case 8:
                        layoutWxJN.setVisibility(View.VISIBLE);
                        if (needCheck) {
                            imageViewWxJN.setImageResource(R.drawable.checkbox_yellow_round_h);
                            thirdPayMethod = 8;
                        }
                        break;
                    case 9:
                        layoutAliJN.setVisibility(View.VISIBLE);
                        if (needCheck) {
                            imageViewAliJN.setImageResource(R.drawable.checkbox_yellow_round_h);
                            thirdPayMethod = 9;
                        }
                        break;
                    case 14:
                        layoutUppayJN.setVisibility(View.VISIBLE);
                        if (needCheck) {
                            imageViewUppayJN.setImageResource(R.drawable.checkbox_yellow_round_h);
                            thirdPayMethod = 14;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Unchecks all eight channel images and sets thirdPayMethod back to -1, meaning nothing
     * chosen.
     */
    private void resetChoose() {
        imageViewAlipay.setImageResource(R.drawable.checkbox_round_n);
        imageViewWechat.setImageResource(R.drawable.checkbox_round_n);
        imageViewUppay.setImageResource(R.drawable.checkbox_round_n);
        imageViewUnionPay.setImageResource(R.drawable.checkbox_round_n);
        imageViewIcbc.setImageResource(R.drawable.checkbox_round_n);
        imageViewWxJN.setImageResource(R.drawable.checkbox_round_n);
        imageViewAliJN.setImageResource(R.drawable.checkbox_round_n);
        imageViewUppayJN.setImageResource(R.drawable.checkbox_round_n);
        thirdPayMethod = -1;
    }

    /**
     * Handles two request codes: 10, which carries a pay_result extra for channels 5 and 14, and
     * 11, which the card-binding screen started by doUPAddAndPay returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 10:
                // A result code other than RESULT_OK, or no data, is ignored without a message.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String msg = data.getExtras().getString("pay_result");
                        // Of the channels, only 5 and 14 act on success: 5 goes straight to
                        // finishPayment, while 14 first tells the server about the payment.
                        if (msg.equalsIgnoreCase("success")) {
                            if (thirdPayMethod == 5){
                                finishPayment();
                            }else if (thirdPayMethod ==14){
                                // The record id comes from the entity that matches the order type;
                                // any other type leaves it null.
                                String payRecordId = null;
                                if (orderType == OrderType.register){
                                    payRecordId = registerEntity.getId().toString();
                                }else if (orderType == OrderType.recipe){
                                    payRecordId = balanceInfoEntity.getId();
                                }else if (orderType == OrderType.medicineScan){
                                    payRecordId = medStoreOrderEntity.getId().toString();
                                }else if (orderType == OrderType.inPrePay){
                                    payRecordId = hisInPrePayEntity.getUnifiedOrderId();
                                }
                                regPaySuccessJnwx(payRecordId);
                            }
                        } else if (msg.equalsIgnoreCase("fail")) {
                            // Fail and cancel only show a message; the screen stays open so the
                            // user can choose again.
                            Toast.makeText(PayThirdActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                        } else if (msg.equalsIgnoreCase("cancel")) {
                            Toast.makeText(PayThirdActivity.this, "支付被取消", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case 11://绑卡返回
                // After binding succeeds the card list is reloaded with autoOpen false, so an
                // empty list shows a message instead of reopening the binding screen.
                if (resultCode == Activity.RESULT_OK){
                    startUnionPay(false);
                }else if (resultCode == Activity.RESULT_CANCELED){
                    Toast.makeText(PayThirdActivity.this, "开通被取消", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * Dispatches on thirdPayMethod: 3 and 9 let their agents fetch parameters and pay, 4, 6 and 8
     * go through PayManager.startPay, 5 and 14 fetch a transaction number for UPPayAssistEx, and 7
     * opens the saved-card flow. Any other value does nothing.
     */
    private void startThirdPay() {
        if (thirdPayMethod == 3) {
            // onPayToConfirm is treated like success and goes to finishPayment; error and cancel
            // only show a message.
            alipayAgent = new AlipayAgent(PayThirdActivity.this) {
                @Override
                protected void onPaySuccess(String data) {
                    finishPayment();
                }

                @Override
                protected void onPayError(String data) {
                    Toast.makeText(PayThirdActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                }

                @Override
                protected void onPayToConfirm(String data) {
                    finishPayment();
                }

                @Override
                protected void onPayCancel(String data) {
                    Toast.makeText(PayThirdActivity.this, "支付被取消", Toast.LENGTH_LONG).show();
                }
            };
            alipayAgent.getParamsAndPay(orderId, orderType);
        } else if (thirdPayMethod == 4) {
            IcbcPayAgent agent = new IcbcPayAgent(PayThirdActivity.this) {
                @Override
                public void onPaySuccess(String data) {
                    finishPayment();
                }

                @Override
                public void onPayError(String data) {
                    Toast.makeText(PayThirdActivity.this, "支付失败:" + data, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onPayToConfirm(String data) {
                    finishPayment();
                }

                @Override
                public void onPayCancel(String data) {
                    Toast.makeText(PayThirdActivity.this, "支付被取消", Toast.LENGTH_LONG).show();
                }
            };
            // The anonymous agent is stored in a field as well as handed to PayManager.startPay.
            icbcPayAgent = agent;
            PayManager.startPay(orderId, orderType, agent);
        } else if (thirdPayMethod == 5) {
            getParamsAndPay(orderId, orderType);
        } else if (thirdPayMethod == 6) {
            WechatPayAgent agent = new WechatPayAgent(PayThirdActivity.this) {
                @Override
                public void onPaySuccess(String data) {
                    finishPayment();
                }

                @Override
                public void onPayError(String data) {
                    Toast.makeText(PayThirdActivity.this, "支付失败:" + data, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onPayToConfirm(String data) {
                    finishPayment();
                }

                @Override
                public void onPayCancel(String data) {
                    Toast.makeText(PayThirdActivity.this, "支付被取消", Toast.LENGTH_LONG).show();
                }
            };
            wechatPayAgent = agent;
            PayManager.startPay(orderId, orderType, agent);
        } else if (thirdPayMethod == 7) {
            startUnionPay(true);
        } else if (thirdPayMethod == 8) {
            // The record id used for the server notice after payment depends on the order type;
            // types other than these four leave it null.
            String payRecordId = null;
            if (orderType == OrderType.register){
                payRecordId = registerEntity.getId().toString();
            }else if (orderType == OrderType.recipe){
                payRecordId = balanceInfoEntity.getId();
            }else if (orderType == OrderType.medicineScan){
                payRecordId = medStoreOrderEntity.getId().toString();
            }else if (orderType == OrderType.inPrePay){
                payRecordId = hisInPrePayEntity.getUnifiedOrderId();
            }
            // Copied into a final local because payRecordId is reassigned above, so it is not
            // effectively final and the anonymous agent could not capture it.
            final String recordId = payRecordId;
            JnWxPayAgent agent = new JnWxPayAgent(PayThirdActivity.this) {
                @Override
                public void onPaySuccess(String data) {
                    regPaySuccessJnwx(recordId);//支付成功后通知服务端
                }

                @Override
                public void onPayError(String data) {
                    Toast.makeText(PayThirdActivity.this, "支付失败:" + data, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onPayToConfirm(String data) {
                    // A payment still awaiting confirmation is reported to the server the same way
                    // as a finished one.
                    regPaySuccessJnwx(recordId);
                }

                @Override
                public void onPayCancel(String data) {
                    Toast.makeText(PayThirdActivity.this, "支付被取消", Toast.LENGTH_LONG).show();
                }
            };
            jnWxPayAgent = agent;
            PayManager.startPay(orderId, orderType, agent);
        }else if (thirdPayMethod == 9){
            String payRecordId = null;
            if (orderType == OrderType.register){
                payRecordId = registerEntity.getId().toString();
            }else if (orderType == OrderType.recipe){
                payRecordId = balanceInfoEntity.getId();
            }else if (orderType == OrderType.medicineScan){
                payRecordId = medStoreOrderEntity.getId().toString();
            }else if (orderType == OrderType.inPrePay){
                payRecordId = hisInPrePayEntity.getUnifiedOrderId();
            }
            // Unlike channel 8, this agent takes the record id in its constructor, and its success
            // callbacks go straight to finishPayment without calling regPaySuccessJnwx.
            JnAlipayAgent agent = new JnAlipayAgent(PayThirdActivity.this, payRecordId) {
                @Override
                protected void onPaySuccess(String data) {
                    finishPayment();
                }

                @Override
                protected void onPayError(String data) {
                    Toast.makeText(PayThirdActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                }

                @Override
                protected void onPayToConfirm(String data) {
                    finishPayment();
                }

                @Override
                protected void onPayCancel(String data) {
                    Toast.makeText(PayThirdActivity.this, "支付被取消", Toast.LENGTH_LONG).show();
                }
            };
            jnAlipayAgent = agent;
            jnAlipayAgent.getParamsAndPay(orderId, orderType);
        } else if (thirdPayMethod == 14){
            getParamsAndUppayJN(orderId,orderType);
        }
    }

    /**
     * Asks the server for a transaction number as a plain string and opens the UPPayAssistEx
     * payment screen with it; the outcome arrives in onActivityResult, whose request-code-10
     * branch checks for channel 5.
     */
    private void getParamsAndPay(String orderId, OrderType orderType) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        UppayAgent.FetchUppay netOperate = new NRestAdapter<UppayAgent.FetchUppay>(
                this, HttpHelper.loadBaseHttpUrl(this), UppayAgent.FetchUppay.class)
                .setCookie(cookieStore)
                .create();
        if (netOperate == null) return;
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        netOperate.getParams(orderType, orderId, new NCallback<String>(this, new TypeReference<String>() {
        }) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, String response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null reply only hides the loading dialog; nothing is launched and no message
                // is shown.
                if (response != null) {
                    UPPayAssistEx.startPay(PayThirdActivity.this, null, null, response, "01");
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable throwable) {
                // Only error codes -9 to 9 with a message are shown; all failures are logged with
                // a prefix.
                if (errorCode > -10 && errorCode <10 && StrUtil.isNotEmpty(rawData)){
                    Toast.makeText(PayThirdActivity.this, rawData, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("PayThirdActivity", "支付失败:" + rawData);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * 获取云闪付交易流水号并调起支付
     * @param orderId
     * @param orderType
     */
    private void getParamsAndUppayJN(String orderId, OrderType orderType) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        UppayAgent.FetchUppay netOperate = new NRestAdapter<UppayAgent.FetchUppay>(
                this, HttpHelper.loadBaseHttpUrl(this), UppayAgent.FetchUppay.class)
                .setCookie(cookieStore)
                .create();
        if (netOperate == null) return;
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // Unlike channel 5, this request is a JnPayRequest body that includes the device IP found
        // by IpAddressUtil.
        JnPayRequest data = new JnPayRequest();
        data.setOrderId(orderId);
        data.setOrderType(orderType);
        data.setIp(IpAddressUtil.getIpAddress(PayThirdActivity.this));
        netOperate.getParamsUppayJN(data, new NCallback<JNBankAuppayPayResponse>(this, JNBankAuppayPayResponse.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, JNBankAuppayPayResponse response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (response != null) {
                    // The SDK gets the tn field of the reply; onActivityResult's channel-14 branch
                    // then reports success to the server through regPaySuccessJnwx.
                    UPPayAssistEx.startPay(PayThirdActivity.this, null, null, response.getTn(), "01");
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable throwable) {
                if (errorCode > -10 && errorCode <10 && StrUtil.isNotEmpty(rawData)){
                    Toast.makeText(PayThirdActivity.this, rawData, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("PayThirdActivity", "支付失败:" + rawData);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    //支付成功后按订单类型通知服务端
    private void regPaySuccessJnwx(String balId){
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        // Built with setTimeout(60) like the other confirmation calls, unlike the channel-list
        // requests.
        PayOnlineActivity.FetchInfo netOperate = new NRestAdapter<PayOnlineActivity.FetchInfo>(
                this, HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class)
                .setTimeout(60)
                .setCookie(cookieStore)
                .create();
        if (netOperate == null) return;
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The order type picks the server endpoint; every branch reaches finishPayment on success
        // and on failure, so the result screen opens either way and failures are only logged.
        if (orderType == OrderType.recipe) {
            netOperate.balSuccessCallback(balId, new NCallback<String>(this, new TypeReference<String>() {
            }) {
                @Override
                public void onSuccess(int statusCode, List<Header> headers, String data) {
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    finishPayment();
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable throwable) {
                    LogUtil.e("PayThirdActivity", rawData);
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    finishPayment();
                }
            });
        } else if (orderType == OrderType.register) {
            netOperate.regSuccessCallback(balId, new NCallback<String>(this, new TypeReference<String>() {
            }) {
                @Override
                public void onSuccess(int statusCode, List<Header> headers, String data) {
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    finishPayment();
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable throwable) {
                    LogUtil.e("PayThirdActivity", rawData);
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    finishPayment();
                }
            });
        } else if (orderType == OrderType.medicineScan) {
            netOperate.qrSuccessCallback(balId, new NCallback<String>(this, new TypeReference<String>() {
            }) {
                @Override
                public void onSuccess(int statusCode, List<Header> headers, String data) {
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    finishPayment();
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable throwable) {
                    LogUtil.e("PayThirdActivity", rawData);
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    finishPayment();
                }
            });
        } else if (orderType == OrderType.inPrePay) {
            netOperate.inhosSuccessCallback(balId, new NCallback<String>(this, new TypeReference<String>() {
            }) {
                @Override
                public void onSuccess(int statusCode, List<Header> headers, String data) {
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    finishPayment();
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable throwable) {
                    LogUtil.e("PayThirdActivity", rawData);
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    finishPayment();
                }
            });
        } else {
            if (loadingDialog != null && loadingDialog.isShow()) {
                loadingDialog.hideLoading();
            }
            finishPayment();
        }
    }

    /**
     * Used by agent callbacks and the SDK result, which need no server check here; passing null
     * selects the broadcast-and-show branch.
     */
    private void finishPayment() {
        finishPayment(null);
    }

    private void finishPayment(Intent data) {
        // Only the saved-card token payment passes an intent; its server confirmation goes through
        // regPaySuccess, which needs paymentSn only for drug-store scan and in-hospital prepay
        // orders.
        if (data != null) {
            if (orderType == OrderType.medicineScan || orderType == OrderType.inPrePay) {
                String paymentSn = data.getStringExtra("paymentSn");
                regPaySuccess(paymentSn);
            } else {
                regPaySuccess(null);
            }
        } else {
            //通知首页刷新订单
            Intent intent = new Intent();
            intent.setAction("MAINACTIVITY_NEW_ORDER");
            // Broadcasts the MAINACTIVITY_NEW_ORDER action with FLAG_ACTIVITY_NEW_TASK and then
            // opens the result screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendBroadcast(intent);

            showPaySuccess();
        }
    }

    /**
     * Confirms a token payment with the server. Recipe and register orders call their success
     * endpoints with the entity id, and the result screen opens whatever the reply. Drug-store
     * scan and in-hospital prepay orders query the payment by serial number instead.
     */
    private void regPaySuccess(String paymentSn) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        PayOnlineActivity.FetchInfo netOperate = new NRestAdapter<PayOnlineActivity.FetchInfo>(
                this, HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class)
                .setTimeout(60)
                .setCookie(cookieStore)
                .create();
        if (netOperate == null) return;
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        if (orderType == OrderType.recipe) {
            netOperate.balSuccessCallback(balanceInfoEntity.getId(), new NCallback<String>(this, new TypeReference<String>() {
            }) {
                @Override
                public void onSuccess(int statusCode, List<Header> headers, String data) {
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    // Only an exact "OK" from the recipe endpoint sends the order-refresh
                    // broadcast; any other reply is logged and the result screen still opens.
                    if ("OK".equals(data)) {
                        //通知首页刷新订单
                        Intent intent = new Intent();
                        intent.setAction("MAINACTIVITY_NEW_ORDER");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendBroadcast(intent);

                        showPaySuccess();
                    } else {
                        LogUtil.e("PayThirdActivity", data);
                        showPaySuccess();
                    }
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable throwable) {
                    LogUtil.e("PayThirdActivity", rawData);
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    showPaySuccess();
                }
            });
        } else if (orderType == OrderType.register) {
            netOperate.regSuccessCallback(registerEntity.getId().toString(), new NCallback<String>(this, new TypeReference<String>() {
            }) {
                @Override
                public void onSuccess(int statusCode, List<Header> headers, String data) {
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    // Both branches open the result screen; a non-OK reply is only logged, and
                    // register orders send no refresh broadcast here.
                    if ("OK".equals(data)) {
                        showPaySuccess();
                    } else {
                        LogUtil.e("PayThirdActivity", data);
                        showPaySuccess();
                    }
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable throwable) {
                    LogUtil.e("PayThirdActivity", rawData);
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    showPaySuccess();
                }
            });
        } else if (orderType == OrderType.medicineScan || orderType == OrderType.inPrePay) {
            // The payment query uses a separate UnionPayNetOperate adapter built from the same
            // cookie store; if it cannot be created, the loading dialog is hidden and nothing else
            // happens.
            UnionPayNetOperate netOperate2 = new NRestAdapter<UnionPayNetOperate>(
                    this, HttpHelper.loadBaseHttpUrl(this), UnionPayNetOperate.class)
                    .setCookie(cookieStore)
                    .create();
            if (netOperate2 == null){
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                return;
            }
            netOperate2.queryPayment(paymentSn, new NCallback<String>(this, String.class) {
                @Override
                public void onSuccess(int statusCode, List<Header> headers, String response) {
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    // Only "OK", ignoring case, moves on; any other successful reply just hides
                    // the loading dialog and keeps the user on this screen.
                    if ("OK".equalsIgnoreCase(response)) {
                        //通知首页刷新订单
                        Intent intent = new Intent();
                        intent.setAction("MAINACTIVITY_NEW_ORDER");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendBroadcast(intent);

                        showPaySuccess();
                    }
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable throwable) {
                    LogUtil.e("PayThirdActivity", rawData);
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    // A failed query still opens the result screen, after logging.
                    showPaySuccess();
                }
            });
        }
    }

    /**
     * Passes the shown order number and title, the total amount and the calling screen to
     * PayResultActivity, then finishes so back from the result screen does not return here.
     */
    private void showPaySuccess() {
        Intent intent = new Intent();
        intent.putExtra("tn", textViewTn.getText().toString().trim());
        intent.putExtra("orderName", textViewName.getText().toString().trim());
        intent.putExtra("orderAmt", totalAmount);
        intent.putExtra("activity", fromActivity);
        // In-hospital prepay and business insurance orders tell the result screen to hide its
        // order-management entry.
        if (orderType == OrderType.inPrePay || orderType == OrderType.businessInsurance) {
            intent.putExtra("showOrderManage", false);
        }
        intent.setClass(this, PayResultActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 银联相关
     */
    public void initUnionPay() {
        // Inflates both popup layouts once, with no parent; the popups set their own size when
        // they are first shown.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popViewUnionPay = (RelativeLayout) layoutInflater.inflate(R.layout.view_unionpay_popup, null);
        popViewCards = (RelativeLayout) layoutInflater.inflate(R.layout.view_unionpay_popup_cards, null);
        imm = (InputMethodManager) getApplicationContext().getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
        // The card list is created empty here and filled by startUnionPay before any popup is
        // shown.
        upTokenList = new ArrayList<>();
        timer = new Timer();
        // Handles three kinds of message: positive numbers are countdown seconds, 0 ends the
        // countdown, and -1 switches the card popup from fast-pay mode to SMS mode.
        handler = new Handler(){

            // Read once when the handler is created and used as a MessageFormat pattern with the
            // remaining seconds as its argument.
            String countMsg = getResources().getString(R.string.insurance_addmod_sms_btn_resend);
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // For example, msg.what 42 formats the resend text with 42 while the button stays
                // disabled.
                if (msg.what > 0){
                    buttonSend.setText(MessageFormat.format(countMsg,msg.what));
                }else if (msg.what == 0) {
                    // At zero the timer is cancelled and the send button gets its original text,
                    // colour and clickability back.
                    timer.cancel();
                    buttonSend.setText(getResources().getString(R.string.insurance_addmod_sms_btn_send));
                    buttonSend.setClickable(true);
                    buttonSend.setTextColor(getResources().getColor(R.color.gray_orginal));
                } else if (msg.what == -1){
                    buttonPay.setVisibility(View.GONE);
                    layoutPhone.setVisibility(View.VISIBLE);
                    gridpwd.setVisibility(View.VISIBLE);
                    Toast.makeText(PayThirdActivity.this, getString(R.string.activity_payonline_error_nofast), Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * 开始银联支付
     * @param autoOpen 未绑卡时是否直接进入绑卡
     */
    private void startUnionPay(final boolean autoOpen) {
        // Fetches the user's saved cards; setTimeout(60) is applied as for the payment calls.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        UnionPayNetOperate netOperate = new NRestAdapter<UnionPayNetOperate>(
                this, HttpHelper.loadBaseHttpUrl(this), UnionPayNetOperate.class)
                .setTimeout(60)
                .setCookie(cookieStore)
                .create();
        if (netOperate == null) return;
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        netOperate.getCardList(new NCallback<List<CupTokenData>>(this, new TypeReference<List<CupTokenData>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<CupTokenData> response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null reply does nothing. An empty list either opens card binding (autoOpen) or
                // shows a message. Otherwise the list is replaced, the first card becomes current
                // and the pay popup opens.
                if (response != null) {
                    if (response.isEmpty()){
                        if (autoOpen){
                            doUPAddAndPay();
                        }else {
                            Toast.makeText(PayThirdActivity.this, "您尚未绑定银行卡，请先绑定银行卡", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        upTokenList.clear();
                        upTokenList.addAll(response);
                        curUpToken = upTokenList.get(0);
                        showUnionPay();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable throwable) {
                if (errorCode > -10 && errorCode <10 && StrUtil.isNotEmpty(rawData)){
                    Toast.makeText(PayThirdActivity.this, rawData, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("PayThirdActivity", rawData);
                if (loadingDialog != null && loadingDialog.isShow() ) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * 显示银联支付
     */
    private void showUnionPay() {
        // Built once at 4/5 of the visible width, for example 864 px on a 1080 px frame; it is
        // focusable so the password field can take keyboard input.
        if (popupWindowUnionPay == null) {
            popupWindowUnionPay = new PopupWindow(popViewUnionPay);
            popupWindowUnionPay.setWidth(caculateScreenWidth() * 4 / 5);
            popupWindowUnionPay.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindowUnionPay.update();
            popupWindowUnionPay.setBackgroundDrawable(new ColorDrawable(0));
            popupWindowUnionPay.setOutsideTouchable(true);
            popupWindowUnionPay.setAnimationStyle(R.style.PopupAnimation);
            popupWindowUnionPay.setFocusable(true);
            popupWindowUnionPay.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Returning true for ACTION_OUTSIDE consumes taps outside the popup window.
        popupWindowUnionPay.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        // Runs on every dismissal, whether the user closed the popup or a payment started: it
        // hides the keyboard, clears the code, stops the countdown, re-enables the send button and
        // undims the screen, hiding the keyboard once more after 100 ms.
        popupWindowUnionPay.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideInputMethod(gridpwd);
                hideInputMethod();
                gridpwd.clearPassword();
                if (timer != null) {
                    timer.cancel();
                }
                buttonSend.setClickable(true);
                buttonSend.setTextColor(getResources().getColor(R.color.gray_orginal));
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideInputMethod();
                    }
                }, 100);
            }
        });
        ImageView imageViewClose = (ImageView) popViewUnionPay.findViewById(R.id.imageViewClose);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                popupWindowUnionPay.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TextView textViewContent = (TextView) popViewUnionPay.findViewById(R.id.textViewContent);
        // Same order-type-to-title mapping as initData; other types leave the popup text
        // unchanged.
        if (orderType == OrderType.register) {
            textViewContent.setText(getString(R.string.activity_home_order_title_reg));
        } else if (orderType == OrderType.recipe) {
            textViewContent.setText(getString(R.string.activity_home_order_title_cli));
        } else if (orderType == OrderType.medicineScan) {
            textViewContent.setText(getString(R.string.activity_home_order_title_drug));
        } else if (orderType == OrderType.inPrePay) {
            textViewContent.setText(getString(R.string.activity_inhos_main_title));
        }

        TextView textViewAmount = (TextView) popViewUnionPay.findViewById(R.id.textViewAmount);
        textViewAmount.setText(amount);

        ImageView imageViewCard = (ImageView) popViewUnionPay.findViewById(R.id.imageViewCard);
        // The bank logo loads only when a URL is present, with the default logo shown while
        // loading and on error.
        if (StrUtil.isNotEmpty(curUpToken.getBankLogoUrl())) {
            imageLoader.get(curUpToken.getBankLogoUrl(), ImageLoader.getImageListener(imageViewCard, R.drawable.logo_unionpay, R.drawable.logo_unionpay));
        }
        TextView textViewCard = (TextView) popViewUnionPay.findViewById(R.id.textViewCard);
        if (curUpToken != null) {
            // The card label joins the issuer name, card type and account number in parentheses.
            textViewCard.setText(curUpToken.getIssInsName() + curUpToken.getPayCardType() + "(" + curUpToken.getAccNo() + ")");
        }
        RelativeLayout layoutCard = (RelativeLayout) popViewUnionPay.findViewById(R.id.layoutCard);
        // Tapping the card row closes this popup and opens the card list 200 ms later, after the
        // dismiss listener has run.
        layoutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                popupWindowUnionPay.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            showUPCards();
                    }
                }, 200);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        layoutPhone = (RelativeLayout) popViewUnionPay.findViewById(R.id.layoutPhone);
        TextView textViewPhone = (TextView) popViewUnionPay.findViewById(R.id.textViewPhone);
        // Masks the phone number: the text before index 3, four asterisks, then the text from
        // index 7. For example, 12345678901 shows as 123****8901; it needs at least 7 characters
        // or substring throws.
        textViewPhone.setText(curUpToken.getCustomerInfo().substring(0,curUpToken.getCustomerInfo().length()-curUpToken.getCustomerInfo().substring(3).length()) + "****" +curUpToken.getCustomerInfo().substring(7));
        buttonSend = (Button) popViewUnionPay.findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                sendSMS();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        gridpwd  = (GridPasswordView) popViewUnionPay.findViewById(R.id.gridpwd);
        gridpwd.setPasswordVisibility(true);
        gridpwd.setPasswordType(PasswordType.NUMBER);
        gridpwd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // A complete six-digit code pays only if the server has accepted an SMS request;
                // otherwise the field is cleared and the user is asked to get a code first.
                if (psw.length() == 6){
                    if (unionSmsSended){
                        popupWindowUnionPay.dismiss();
                        unionSmsSended = false;
                        // The popup is dismissed and the flag reset before paying, so the same
                        // code cannot start a second payment.
                        doUPTokenPay(psw);
                    }else {
                        gridpwd.clearPassword();
                        Toast.makeText(PayThirdActivity.this, "请先获取验证码" , Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onInputFinish(String psw) {

            }
        });

        buttonPay = (Button) popViewUnionPay.findViewById(R.id.buttonPay);
        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Fast-pay mode sends an empty SMS code.
                doUPTokenPay("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Drug-store scan orders open first in fast-pay mode with only the pay button and set
        // fastPay. Any other call, including a second one while fastPay is still true, shows the
        // phone row and code field and clears fastPay.
        if (orderType == OrderType.medicineScan && !fastPay){
            buttonPay.setVisibility(View.VISIBLE);
            layoutPhone.setVisibility(View.GONE);
            gridpwd.setVisibility(View.GONE);
            fastPay = true;
        }else {
            buttonPay.setVisibility(View.GONE);
            layoutPhone.setVisibility(View.VISIBLE);
            gridpwd.setVisibility(View.VISIBLE);
            fastPay = false;
        }


        // When the popup is not already showing, the screen is dimmed and the popup is centred on
        // the root layout; in SMS mode the keyboard is toggled 100 ms later for the code field.
        if (popupWindowUnionPay != null) {
            if (!popupWindowUnionPay.isShowing()) {
                lp = getWindow().getAttributes();
                lp.alpha = 0.3f;
                getWindow().setAttributes(lp);
                popupWindowUnionPay.showAtLocation(layoutRoot, Gravity.CENTER, 0, 0);
                if (!fastPay){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * 发送验证码
     */
    private void sendSMS() {
        // Requests a code for the current card, sending the order type, order id, card id and the
        // card's customer info.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        UnionPayNetOperate netOperate = new NRestAdapter<UnionPayNetOperate>(
                this, HttpHelper.loadBaseHttpUrl(this), UnionPayNetOperate.class)
                .setCookie(cookieStore)
                .create();
        if (netOperate == null) return;
        // Disables the send button and shows a sending label until the server replies.
        buttonSend.setClickable(false);
        buttonSend.setTextColor(getResources().getColor(R.color.gray_hint));
        buttonSend.setText("短信发送中");
        // Cleared before sending, so an earlier code cannot be used until this request comes back
        // OK.
        unionSmsSended = false;
        netOperate.sendSms(orderType.toString(),orderId,curUpToken.getId().toString(),curUpToken.getCustomerInfo(), new NCallback<String>(this,String.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, String response) {
                // Only an OK reply (ignoring case) enables code entry; any other reply closes the
                // popup and shows the reply text.
                if ("OK".equalsIgnoreCase(response)){
                    unionSmsSended = true;
                }else {
                    popupWindowUnionPay.dismiss();
                    Toast.makeText(PayThirdActivity.this, response, Toast.LENGTH_LONG).show();
                }
                // Starts the countdown after both kinds of reply. The task sends time and then
                // decrements it: 60, 59, ... 0, after which time is -1 and the task cancels
                // itself.
                timerTask = new TimerTask() {
                    int time = allTime;
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = time--;
                        handler.sendMessage(message);
                        if (time < 0){
                            cancel();
                        }
                    }
                };
                // While timer is null, which happens after onDestroy, no countdown is scheduled.
                if (timer != null) {
                    // 计时器在倒计时结束或弹窗关闭时已被取消，需重新创建
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(timerTask, 0, 1000);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable throwable) {
                if (errorCode > -10 && errorCode <10 && StrUtil.isNotEmpty(rawData)){
                    Toast.makeText(PayThirdActivity.this, rawData, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("PayThirdActivity", rawData);
                // After a failure the send button is usable again with its send label, and no
                // countdown runs.
                buttonSend.setClickable(true);
                buttonSend.setTextColor(getResources().getColor(R.color.gray_orginal));
                buttonSend.setText(R.string.activity_payonline_sendsms);
            }
        });

    }

    /**
     * 显示银行卡列表
     */
    private void showUPCards() {
        // Density converts the dp-based height below into pixels.
        float density = getResources().getDisplayMetrics().density;
        if (popupWindowCards == null) {
            popupWindowCards = new PopupWindow(popViewCards);
            popupWindowCards.setWidth(caculateScreenWidth() * 4 / 5);
        }
        // Height grows with the card count: 60 dp per card plus 110 dp, so two cards at density 3
        // give (2 × 60 + 110) × 3 = 690 px.
        popupWindowCards.setHeight((int) ((upTokenList.size() * 60 + 110) * density));
        popupWindowCards.update();
        popupWindowCards.setBackgroundDrawable(new ColorDrawable(0));
        // Neither focusable nor closed by outside taps; the back and add buttons are the only ways
        // out shown here.
        popupWindowCards.setOutsideTouchable(false);
        popupWindowCards.setFocusable(false);
        popupWindowCards.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        // Only undims the screen; reopening the pay popup is done by the back button or
        // setCurUpToken.
        popupWindowCards.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        ImageView imageViewBack = (ImageView) popViewCards.findViewById(R.id.imageViewBack);
        // Back closes the list and reopens the pay popup 100 ms later, after the dismiss listener
        // has undimmed the window.
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                popupWindowCards.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showUnionPay();
                    }
                }, 100);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TextView textViewAdd = (TextView) popViewCards.findViewById(R.id.textViewAdd);
        // Adding a card closes the list and opens the binding screen; its result comes back as
        // request code 11.
        textViewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                popupWindowCards.dismiss();
                doUPAddAndPay();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ListView listView = (ListView) popViewCards.findViewById(R.id.listView);
        // The adapter gets the same list object that startUnionPay fills.
        listView.setAdapter(new UnionPayCardsAdapter(this, upTokenList));

        if (popupWindowCards != null) {
            if (!popupWindowCards.isShowing()) {
                lp = getWindow().getAttributes();
                lp.alpha = 0.3f;
                getWindow().setAttributes(lp);
                popupWindowCards.showAtLocation(layoutRoot, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * 新增银行卡并支付
     */
    private void doUPAddAndPay() {
        // Passes the order and person details to the card-binding screen; onActivityResult's
        // request-code-11 branch reloads the cards when binding succeeds.
        Intent intent = new Intent();
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", orderType);
        intent.putExtra("personInfoEntity", personInfoEntity);
        intent.setClass(PayThirdActivity.this,UnionPayBankActivity.class);
        startActivityForResult(intent,11);
    }

    /**
     * token支付
     */
    private void doUPTokenPay(final String sms) {
        // Pays with the current card; sms is the entered code, or empty in fast-pay mode.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        UnionPayNetOperate netOperate = new NRestAdapter<UnionPayNetOperate>(
                this, HttpHelper.loadBaseHttpUrl(this), UnionPayNetOperate.class)
                .setTimeout(60)
                .setCookie(cookieStore)
                .create();
        // If the adapter cannot be created, a fast-pay popup is closed and fastPay cleared before
        // returning.
        if (netOperate == null) {
            if (fastPay && popupWindowUnionPay != null && popupWindowUnionPay.isShowing()) {
                fastPay = false;
                popupWindowUnionPay.dismiss();
            }
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        BankCardData data = new BankCardData();
        data.setOrderId(orderId);
        data.setOrderType(orderType);
        data.setSms(sms);
        data.setBankCardId(curUpToken.getId());
        // The device id read below needs READ_PHONE_STATE; without that permission the loading
        // dialog is hidden, a message is shown and no request is sent.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            if (loadingDialog != null && loadingDialog.isShow()) {
                loadingDialog.hideLoading();
            }
            Toast.makeText(this, "您需要先授予读取手机设备信息的的权限", Toast.LENGTH_LONG).show();
            return;
        }
        data.setDeviceId(NetworkUtil.getIMEIOrUuid(this));
        data.setIp(IpAddressUtil.getIpAddress(PayThirdActivity.this));
        netOperate.tokenPay(data, new NCallback<BankCardPayResult>(this, BankCardPayResult.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, BankCardPayResult response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A successful reply closes the fast-pay popup; the SMS-mode popup was already
                // dismissed before this call.
                if (fastPay && popupWindowUnionPay != null && popupWindowUnionPay.isShowing()) {
                    fastPay = false;
                    popupWindowUnionPay.dismiss();
                }
                // A non-null result's serial number goes to finishPayment(Intent), which confirms
                // it through regPaySuccess.
                if (response != null) {
                    Intent intent = new Intent();
                    intent.putExtra("paymentSn", response.getSn());
                    finishPayment(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable throwable) {
                // A raw reply of "sms" means this card needs a code: fastPay is cleared and the -1
                // message switches the open popup to SMS mode.
                if ("sms".equals(rawData)){
                    fastPay = false;
                    Message message = new Message();
                    message.what = -1;
                    handler.sendMessage(message);
                }else {
                    if (errorCode > -10 && errorCode <10 && StrUtil.isNotEmpty(rawData)){
                        Toast.makeText(PayThirdActivity.this, rawData, Toast.LENGTH_LONG).show();
                    }
                    LogUtil.e("PayThirdActivity", rawData);
                    // Other failures close a fast-pay popup; a message is shown only for error
                    // codes -9 to 9 with text.
                    if (fastPay && popupWindowUnionPay != null && popupWindowUnionPay.isShowing()) {
                        fastPay = false;
                        popupWindowUnionPay.dismiss();
                    }
                }
                if (loadingDialog != null && loadingDialog.isShow() ) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Returns the right edge of the window's visible display frame, which equals its width when
     * the frame starts at x = 0.
     */
    private int caculateScreenWidth() {
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.right;
    }

    public CupTokenData getCurUpToken() {
        return curUpToken;
    }

    /**
     * Changes the card used for SMS and payment; while the card list is open, it closes the list
     * and reopens the pay popup 100 ms later so the popup shows the new card.
     */
    public void setCurUpToken(CupTokenData curUpToken) {
        this.curUpToken = curUpToken;
        if (popupWindowCards != null && popupWindowCards.isShowing()){
            popupWindowCards.dismiss();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUnionPay();
                }
            }, 100);
        }
    }

    /**
     * Passes every key straight to the default handling; back presses go through onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Wraps the default restart with the instrumentation begin and end calls.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Reports the start to the instrumentation state monitor before the default start, and marks
     * its end afterwards.
     */
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    /**
     * Reports the stop to the instrumentation state monitor before the default stop runs.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}

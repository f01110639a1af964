/*
 * Shows a payment barcode and QR code for the current insured person and watches for an order
 * created from that code. A DefaultInsuranceAgent first loads the person. If no person is bound,
 * the add screen opens; if the person is not authorised, a popup leads to the auth screens.
 * Otherwise getTwoCodes fetches a code string from the server, renders it and stores it in
 * curQrCode. While the screen is resumed, two Timers post to a main-thread Handler: one
 * regenerates the codes every 60 s, the other polls queryOrder every 2 s and jumps to the matching
 * detail screen. A camera scanner can also be opened; its result goes either to a kiosk login or
 * to a scanned-order lookup. Below API 21, results arrive as Otto bus events in onAgentEvent
 * instead of onActivityResult.
 */
package com.neusoft.gopaycz.orderscan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.appoint.AppointmentDetailActivity;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.BusProvider;
import com.neusoft.gopaycz.base.utils.ImageUtil;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StatusBarUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.base.utils.StringUtil;
import com.neusoft.gopaycz.base.utils.ZXingUtils;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.LoginAgent;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.insurance.InsuranceAuthInfoActivity;
import com.neusoft.gopaycz.insurance.InsuranceAuthUpgradeActivity;
import com.neusoft.gopaycz.insurance.InsuranceBaseInfoActivity;
import com.neusoft.gopaycz.insurance.InsuranceManagementActivity;
import com.neusoft.gopaycz.insurance.data.AgentEvent;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaycz.orderscan.data.QrCodeDto;
import com.neusoft.gopaycz.orderscan.data.QrOrderResult;
import com.neusoft.gopaycz.orderscan.data.QrResult;
import com.neusoft.gopaycz.orderscan.net.OrderScanNetOperate;
import com.neusoft.gopaycz.paycost.clinic.ClinicPaymentDetailActivity;
import com.neusoft.gopaycz.ytj.YtjLoginActivity;
import com.squareup.otto.Subscribe;

import java.text.MessageFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.client.Header;

/**
 * Implements EasyPermissions callbacks so that the camera permission request made for the scanner
 * is routed back into this activity through onRequestPermissionsResult.
 */
public class ScanPayEntryActivity extends SiActivity implements EasyPermissions.PermissionCallbacks{

    /**
     * Request codes InsuranceAuthInfoActivity.REQUEST_CODE_AUTH (auth screens) and 11 (scanner) are
     * used alongside these two.
     */
    public static final int REQUEST_CODE_INSURANCE_SELECT = 1;
    /**
     * Used when the agent finds no bound person; a RESULT_CANCELED reply for this code finishes
     * the screen.
     */
    public static final int REQUEST_CODE_INSURANCE_ADD = 2;
    /**
     * Period in milliseconds of the message-1 timer, which regenerates both codes silently; the
     * first tick also comes only after one full period.
     */
    private static final int TIMER_INTEVAL_REFRESH = 60 * 1000;
    /**
     * Period in milliseconds of the message-2 timer, which polls the server for an order tied to
     * the shown code.
     */
    private static final int TIMER_INTEVAL_QUERY = 2 * 1000;

    public NBSTraceUnit _nbs_trace;

    private RelativeLayout popView;
    /**
     * Window attributes captured when the auth popup is shown, so the dismiss listener can restore
     * alpha from 0.3 back to 1.0; it is only assigned in showNeedAuthAlert.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Built in initData and started by getData at the end of initEvent; its callbacks decide
     * whether to add a person, ask for auth or fetch the codes.
     */
    private DefaultInsuranceAgent defaultInsuranceAgent;

    private RelativeLayout layoutMain;
    private TextView textViewTitle;
    private ImageView imageViewBack;

    private RelativeLayout layoutMember;
    private TextView textViewName;
    private TextView textViewIdNumber;
    private ImageView imageViewBarCode;
    private ImageView imageViewQrCode;
    private ImageView imageViewMask;
    private LinearLayout layoutRefresh;
    private TextView textViewQrCode;
    private ImageView imageViewRefresh;

    private TextView textViewECard;
    private TextView textViewScan;

    /**
     * Person whose codes are shown; null until the agent or a returned screen supplies it, and
     * getTwoCodes, queryOrder and the timer handler all do nothing while it is null.
     */
    private PersonInfoEntity personInfo;
    private DrugLoadingDialog loadingDialog;
    private PopupWindow popupWindowNeedAuth;

    /**
     * Created in initEvent; the timers run on their own background threads and only send messages
     * here, so all view and network work starts from this handler's thread.
     */
    private Handler handler;
    /**
     * The timer and timerTask fields come in two pairs (refresh and query); each pair is created
     * in initTimer and cancelled and nulled in onPause and onDestroy.
     */
    private Timer timer;
    private Timer timer2;
    private TimerTask timerTask;
    private TimerTask timerTask2;

    /**
     * Screen density used to turn dp sizes into pixels; at density 2.0, the 182 dp QR size becomes
     * 364 px.
     */
    private float scale;
    /**
     * Last code string the server returned; queryOrder does not poll until this is non-empty, so
     * polling only begins after the first successful fetch.
     */
    private String curQrCode;
    private String[] permissionArray = new String[]{Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The NBS calls in the lifecycle methods report timing to the tracing agent and do not
        // change this screen's behaviour.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_pay_entry);

        // Below API 21, the person-select result is sent over the bus instead of through
        // onActivityResult, so the activity subscribes here; onDestroy unregisters under the same
        // condition.
        if (Build.VERSION.SDK_INT < 21) {
            BusProvider.getInstance().register(this);
        }

        // 初始化控件
        initView();

        // 初始化数据
        initData();

        // 初始化事件
        initEvent();

        // Passes 255, which setLight maps to a window brightness of 1.0, the maximum, for as long
        // as this window is in front.
        setLight(this, 255);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Must run first: initData and initEvent use the views, the loading dialog and the popup view
     * found here.
     */
    @Override
    protected void initView() {
        // 初始化控件
        layoutMain = findViewById(R.id.layoutMain);
        textViewTitle = findViewById(R.id.textViewTitle);
        imageViewBack = findViewById(R.id.imageViewBack);

        layoutMember = findViewById(R.id.layoutMember);
        textViewName = findViewById(R.id.textViewName);
        textViewIdNumber = findViewById(R.id.textViewIdNumber);
        imageViewBarCode = findViewById(R.id.imageViewBarCode);
        imageViewQrCode = findViewById(R.id.imageViewQrCode);
        imageViewMask = findViewById(R.id.imageViewMask);
        layoutRefresh = findViewById(R.id.layoutRefresh);
        textViewQrCode = findViewById(R.id.textViewQrCode);
        imageViewRefresh = findViewById(R.id.imageViewRefresh);

        textViewECard = findViewById(R.id.textViewECard);
        textViewScan = findViewById(R.id.textViewScan);

        // The dialog is shown by initEvent before the agent starts and is hidden by either agent
        // callback or by getTwoCodes.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent; showNeedAuthAlert wraps this same view in its PopupWindow.
        popView = (RelativeLayout) inflater.inflate(R.layout.view_insurance_auth_need_popup, null);

        // Read once here; createOneDCode and createQRCode read the density again themselves.
        scale = getResources().getDisplayMetrics().density;
    }

    private void getIntentData() {
    }

    /**
     * Must run before initEvent, which calls getData on the agent created here.
     */
    @Override
    protected void initData() {
        getIntentData();
        // 设置状态栏字体为黑色
        StatusBarUtil.statusBarDarkMode(this, StatusBarUtil.statusBarLightMode(this));
        // 设置状态栏背景色
        StatusBarUtil.setStatusBarColor(this, R.color.blue_button);

        textViewTitle.setText(getString(R.string.activity_scanpay_title));

        // An anonymous subclass, so that the agent's results drive this screen's flow directly.
        defaultInsuranceAgent = new DefaultInsuranceAgent(this) {
            @Override
            protected void onGetDataSuccess(final PersonInfoEntity entity) {
                // Hides the dialog that initEvent showed before calling getData.
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (entity != null) { // 已经绑定证件和人员信息
                    personInfo = entity;
                    putSiInfoData(); // 显示人员信息

                    // An unauthorised person gets the auth popup, posted 200 ms later; an
                    // authorised one goes straight to fetching the codes.
                    if (!entity.isAuth()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req),
                                        entity.getName()), entity);
                            }
                        }, 200);
                    } else {
                        getTwoCodes();
                    }
                } else { // 未绑定证件或人员信息
                    // No bound person: the add screen opens with OperaterType add; its result
                    // comes back under REQUEST_CODE_INSURANCE_ADD, and a cancel there closes this
                    // screen.
                    Intent intent = new Intent();
                    intent.putExtra("OperaterType", InsuranceManagementActivity.OperaterType.add);
                    intent.setClass(ScanPayEntryActivity.this, InsuranceBaseInfoActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_INSURANCE_ADD);
                }
            }

            @Override
            protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String message, Throwable throwable) {
                // On error only the dialog is hidden; personInfo stays null, so the codes are not
                // fetched and the timer messages do nothing.
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        };
    }

    /**
     * Also creates the timer handler and starts the agent, so it must follow initData.
     */
    @Override
    protected void initEvent() {
        // 初始化控件事件
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Acts only once a person is loaded. Below API 21, the select screen is started without a
        // result and told the request code in an extra, and its answer returns through
        // onAgentEvent.
        layoutMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent;
                if (personInfo != null) {
                    intent = new Intent();
                    intent.putExtra("isSelectMode", true);
                    intent.setClass(ScanPayEntryActivity.this, InsuranceManagementActivity.class);
                    if (Build.VERSION.SDK_INT < 21) {
                        intent.putExtra("REQUEST_CODE", REQUEST_CODE_INSURANCE_SELECT);
                        startActivity(intent);
                    } else {
                        startActivityForResult(intent, REQUEST_CODE_INSURANCE_SELECT);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Tapping either code image refreshes it without the loading dialog; the text and refresh
        // icon below refresh with the dialog.
        imageViewBarCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                getTwoCodes(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        imageViewQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                getTwoCodes(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        textViewQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                getTwoCodes();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        imageViewRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                getTwoCodes();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        textViewScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // getPermission is invoked from the LoginAgent callback given to LoginManager.run.
                LoginManager.run(ScanPayEntryActivity.this, new LoginAgent() {
                    @Override
                    public void execute() {
                        getPermission();
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Message 1 regenerates the codes silently and message 2 polls for an order; both are
        // skipped while personInfo is null.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (personInfo != null)
                            getTwoCodes(false);
                        break;
                    case 2:
                        if (personInfo != null)
                            queryOrder();
                        break;
                }
            }
        };

        // The dialog is shown before getData starts, and each agent callback hides it again.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        defaultInsuranceAgent.getData();
    }

    /**
     * If the camera permission is held, the scanner opens with request code 11. Otherwise
     * permission is requested under 10003, and after it is granted the annotation makes
     * EasyPermissions run this method again, when the check passes.
     */
    @AfterPermissionGranted(10003)
    private void getPermission() {
        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            Intent intent = new Intent();
            intent.setClass(this, ScannerActivity.class);
            startActivityForResult(intent, 11);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_txt),
                    10003, permissionArray);
        }
    }

    /**
     * Hands the result to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied
     * and reruns the annotated method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(
                requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // For 10003 the annotated getPermission method opens the scanner.
        if (requestCode == 10003) {
            return;
        }
        // Other granted request codes open the scanner directly with request code 11.
        Intent intent = new Intent();
        intent.setClass(this, ScannerActivity.class);
        startActivityForResult(intent, 11);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) { }

    /**
     * Reports for any permission that no rationale should be shown.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return false;
    }

    /**
     * Handles the results of three flows: person select, person add or auth, and the scanner
     * (request code 11).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT: {
                if (resultCode == RESULT_OK) {
                    // The select screen returns the person under the key "PersonInfoEntity", while
                    // the add and auth screens use "personInfoEntity".
                    personInfo = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    putSiInfoData();
                    // 刷新二维码
                    getTwoCodes();
                }
                break;
            }
            case REQUEST_CODE_INSURANCE_ADD:
            // Add and auth share one branch. A person still not authorised gets the popup again,
            // and a cancel finishes this screen, so leaving without binding or authorising closes
            // it.
            case InsuranceAuthInfoActivity.REQUEST_CODE_AUTH: {
                if (resultCode == RESULT_OK) {
                    PersonInfoEntity data1 = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    personInfo = data1;
                    putSiInfoData();
                    if (!data1.isAuth()) {
                        showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), data1.getName()),
                                data1);
                    } else {
                        getTwoCodes();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;
            }
            // A scanned value starting with "YTJ$$" goes to ytjLogin, for example "YTJ$$abc"; any
            // other non-null value is looked up as an order code.
            case 11:{
                if (Activity.RESULT_OK == resultCode) {
                    String ret = data.getStringExtra("value");
                    if (ret != null) {
                        if (ret.startsWith("YTJ$$")) {
                            ytjLogin(ret);
                        } else { //扫描订单二维码
                            orderByScan(ret);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * The default refresh shows the loading dialog.
     */
    private void getTwoCodes() {
        getTwoCodes(true);
    }

    /**
     * Builds a REST client with the persisted cookie store, requests the code for the person's id,
     * renders it as a barcode and a QR code, and stores it in curQrCode so that polling can start.
     * The flag only controls the loading dialog.
     */
    private void getTwoCodes(boolean showTipsAndMask) {
        if (personInfo == null) {
            return;
        }
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        OrderScanNetOperate netOperate = (new NRestAdapter<>(
                this, HttpHelper.loadBaseHttpUrl(this), OrderScanNetOperate.class)).setCookie(cookieStore).create();
        // The null check comes before the dialog is shown, so this early return leaves no dialog
        // open.
        if (netOperate == null) {
            return;
        }

        if (showTipsAndMask) {
            if (loadingDialog != null && !loadingDialog.isShow())
                loadingDialog.showLoading(null);
        }
        netOperate.getQrCode(personInfo.getId(), new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> responseHeaders, String data) {
                if (data != null) {
                    try {
                        // A WriterException is swallowed, and the barcode view keeps its previous
                        // image.
                        imageViewBarCode.setImageBitmap(createOneDCode(data));
                    } catch (WriterException e) { }

                    // 生成二维码
                    if (Build.VERSION.SDK_INT >= 24) {
                        imageViewQrCode.setImageBitmap(ZXingUtils.createQRCode(data, (int)(182 * scale), (int)(182 * scale),
                                ImageUtil.getBmpFromRes(ScanPayEntryActivity.this, R.drawable.ic_launcher)));
                    } else {
                        imageViewQrCode.setImageBitmap(ZXingUtils.createQRCode(data, (int) (182 * scale), (int) (182 * scale), null));
                    }
                    textViewQrCode.setText(data);
                    curQrCode = data;

                    // After the first success, the refresh row is shown and the mask is hidden,
                    // and nothing in this class reverses that.
                    layoutRefresh.setVisibility(View.VISIBLE);
                    imageViewMask.setVisibility(View.GONE);
                }
                if (showTipsAndMask) {
                    if (loadingDialog != null && loadingDialog.isShow())
                        loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> responseHeaders, int errorCode, String errorMessage,
                                  Throwable exception) {
                // Only error codes from -9 to 9 that carry a message are toasted, for example code
                // 3; code 500 is only logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(ScanPayEntryActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(ScanPayEntryActivity.class.getSimpleName(), errorMessage);
                if (showTipsAndMask) {
                    if (loadingDialog != null && loadingDialog.isShow())
                        loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Runs every 2 s from the timer. It requires a fetched code and a person, but sends only the
     * person's id. Failures are ignored because the next tick retries.
     */
    private void queryOrder() {
        if (StrUtil.isEmpty(curQrCode) || personInfo == null) {
            return;
        }
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        OrderScanNetOperate netOperate = (new NRestAdapter<>(
                this, HttpHelper.loadBaseHttpUrl(this), OrderScanNetOperate.class)).setCookie(cookieStore).create();
        if (netOperate == null) {
            return;
        }

        netOperate.queryOrder(personInfo.getId(), new NCallback<QrOrderResult>(this, QrOrderResult.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> responseHeaders, QrOrderResult data) {
                if (data != null) {
                  // A non-null result means an order exists, so the screen moves to it.
                  jumpToOrderDetail(data);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> responseHeaders, int errorCode, String errorMessage,
                                  Throwable exception) {
            }
        });
    }

    /**
     * Maps the order type to its detail screen and passes the order number as "id". It finishes
     * this screen, which stops the timers through onPause and onDestroy. An empty order number
     * does nothing, so polling continues.
     */
    private void jumpToOrderDetail(QrOrderResult result) {
        OrderType orderType = result.getOrderType();
        String orderNo = result.getOrderNo();
        if (StrUtil.isNotEmpty(orderNo)) {
            Intent intent = new Intent();
            if (orderType == OrderType.register) {
                intent.setClass(this, AppointmentDetailActivity.class);
                intent.putExtra("id", orderNo);
            } else if (orderType == OrderType.recipe) {
                intent.setClass(this, ClinicPaymentDetailActivity.class);
                intent.putExtra("id", orderNo);
            } else if (orderType == OrderType.medicineScan) {
                intent.setClass(this, OrderScanActivity.class);
                intent.putExtra("id", orderNo);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Shows the name and a masked ID number, and hides the ID row when no person is set.
     */
    private void putSiInfoData() {
        if (personInfo != null) {
            textViewName.setText(personInfo.getName());
            textViewIdNumber.setText(StringUtil.getMaskedIdNo(personInfo.getIdCardNo()));
            textViewIdNumber.setVisibility(View.VISIBLE);
        } else {
            textViewIdNumber.setVisibility(View.GONE);
        }
    }

    /**
     * The popup is built once, on the first call, with the message and person given then; later
     * calls only show it again if it is not showing.
     */
    private void showNeedAuthAlert(String msg, final PersonInfoEntity personInfo) {
        if (popupWindowNeedAuth == null) {
            popupWindowNeedAuth = new PopupWindow(popView);
            // Four fifths of the visible frame's right edge; a 1080 px frame gives 864 px.
            popupWindowNeedAuth.setWidth(caculateScreenWidth() * 4 / 5);
            popupWindowNeedAuth.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindowNeedAuth.update();
            // 设置PopupWindow的背景
            popupWindowNeedAuth.setBackgroundDrawable(new ColorDrawable(0));
            // 设置PopupWindow是否能响应外部点击事件
            popupWindowNeedAuth.setOutsideTouchable(false);
            // 设置PopupWindow的动画
            popupWindowNeedAuth.setAnimationStyle(R.style.PopupAnimation);
            // 设置PopupWindow是否能响应点击事件
            popupWindowNeedAuth.setFocusable(true);
            // Consuming ACTION_OUTSIDE stops outside taps from dismissing the popup, so the OK
            // button is the way forward.
            popupWindowNeedAuth.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }

            });
            // Undoes the 0.3 dimming that was applied when the popup was shown.
            popupWindowNeedAuth.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });

            TextView textViewNote = popView.findViewById(R.id.textViewNote);
            textViewNote.setMovementMethod(ScrollingMovementMethod.getInstance());
            textViewNote.setText(msg);
            popView.findViewById(R.id.buttonOkay).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    popupWindowNeedAuth.dismiss();
                    Intent intent = new Intent();
                    // Social-insurance persons go to the auth info screen and others to the
                    // upgrade screen; both use REQUEST_CODE_AUTH, so their results reach the
                    // shared add/auth branch.
                    if (personInfo.isSitype()) {
                        intent.setClass(ScanPayEntryActivity.this, InsuranceAuthInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("personInfoEntity", personInfo);
                        bundle.putBoolean("directSelect", false);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, InsuranceAuthInfoActivity.REQUEST_CODE_AUTH);
                    } else {
                        intent.setClass(ScanPayEntryActivity.this, InsuranceAuthUpgradeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("personInfoEntity", personInfo);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, InsuranceAuthInfoActivity.REQUEST_CODE_AUTH);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // Dims the activity window to 0.3 alpha, keeping lp so the dismiss listener can restore
        // it, then centres the popup over layoutMain.
        if (popupWindowNeedAuth != null && !popupWindowNeedAuth.isShowing()) {
            // 设置PopupWindow显示在中间位置
            lp = getWindow().getAttributes();
            lp.alpha = 0.3f;
            getWindow().setAttributes(lp);
            popupWindowNeedAuth.showAtLocation(layoutMain, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Returns the right edge of the visible display frame, which equals its width when the frame
     * starts at x = 0.
     */
    private int caculateScreenWidth() {
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.right;
    }

    /**
     * Encodes the string as CODE_128 at 204 x 85 dp, which is 612 x 255 px at density 3. Null or
     * empty input returns null, and encoding failures propagate to the caller.
     */
    public Bitmap createOneDCode(String uniqueId) throws WriterException {
        // 生成一维码
        if (uniqueId == null || uniqueId.equals("")) {
            return null;
        }

        BitMatrix matrix = null;
        float scale = this.getResources().getDisplayMetrics().density;

        MultiFormatWriter writer = new MultiFormatWriter();
        matrix = writer.encode(uniqueId, BarcodeFormat.CODE_128, (int) (204 * scale), (int) (85 * scale));

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // New int elements are 0, which in ARGB is fully transparent, so only the set modules
        // become visible.
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index matching setPixels with stride equal to width; set modules
                    // become opaque black.
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Same pixel conversion as createOneDCode, but as a QR code of 182 x 182 dp; null or empty
     * text returns null.
     */
    public Bitmap createQRCode(String text) {
        // 生成二维码
        if (text == null || text.equals("")) {
            return null;
        }

        BitMatrix matrix = null;
        float scale = this.getResources().getDisplayMetrics().density;
        try {
            MultiFormatWriter writer = new MultiFormatWriter();

            // 使用Zxing的库生成二维码
            matrix = writer.encode(text, BarcodeFormat.QR_CODE, (int) (182 * scale), (int) (182 * scale));
        } catch (WriterException e) {
            LogUtil.e(ScanPayEntryActivity.class, e.getMessage());
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Called from each onResume; it creates fresh Timer objects because onPause cancels the old
     * ones, and a cancelled Timer cannot be scheduled again.
     */
    private void initTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                // Each tick only sends message 1 to the handler; the refresh itself runs on the
                // handler's thread.
                handler.sendMessage(message);
            }
        };
        timer.schedule(timerTask, TIMER_INTEVAL_REFRESH, TIMER_INTEVAL_REFRESH);

        timer2 = new Timer();
        timerTask2 = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 2;
                // Each tick sends message 2, which triggers queryOrder on the handler's thread.
                handler.sendMessage(message);
            }
        };
        timer2.schedule(timerTask2, TIMER_INTEVAL_QUERY, TIMER_INTEVAL_QUERY);
    }

    /**
     * Mirrors onActivityResult for results delivered over the bus, which this activity subscribes
     * to only below API 21; it reads the same extras and takes the same branches.
     */
    @Subscribe
    public void onAgentEvent(AgentEvent event) {
        switch (event.getRequestCode()) {
            case REQUEST_CODE_INSURANCE_SELECT: {
                if (event.getResultCode() == RESULT_OK) {
                    Intent data = event.getData();
                    personInfo = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    putSiInfoData();
                    // 刷新二维码
                    getTwoCodes();
                }
                break;
            }
            case REQUEST_CODE_INSURANCE_ADD:
            case InsuranceAuthInfoActivity.REQUEST_CODE_AUTH: {
                if (event.getResultCode() == RESULT_OK) {
                    Intent data = event.getData();
                    PersonInfoEntity data1 = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    personInfo = data1;
                    putSiInfoData();
                    if (!data1.isAuth()) {
                        showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), data1.getName()),
                                data1);
                    } else {
                        getTwoCodes();
                    }
                } else if (event.getResultCode() == RESULT_CANCELED) {
                    finish();
                }
                break;
            }
            case 11:{
                if (Activity.RESULT_OK == event.getResultCode()) {
                    Intent data = event.getData();
                    String ret = data.getStringExtra("value");
                    if (ret != null) {
                        if (ret.startsWith("YTJ$$")) {
                            ytjLogin(ret);
                        } else { //扫描订单二维码
                            orderByScan(ret);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Stops both timers when the screen leaves the foreground, so no refresh or polling happens in
     * the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        if (timerTask2 != null) {
            timerTask2.cancel();
            timerTask2 = null;
        }
    }

    /**
     * Timers start on every resume, including the first one, after onCreate has already created
     * the handler they post to.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // 初始化定时器
        initTimer();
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

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Unregisters from the bus under the same SDK condition used to register. The null-checked
     * timer cancels do nothing if onPause already cleared them.
     */
    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT < 21) {
            BusProvider.getInstance().unregister(this);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        if (timerTask2 != null) {
            timerTask2.cancel();
            timerTask2 = null;
        }
        super.onDestroy();
    }

    /**
     * Passes the whole scanned string, prefix included, as "ytjCode", inside a LoginManager.run
     * callback.
     */
    private void ytjLogin(final String code) {
        LoginManager.run(this, new LoginAgent() {
            @Override
            public void execute() {
                Intent intent = new Intent();
                intent.setClass(ScanPayEntryActivity.this, YtjLoginActivity.class);
                intent.putExtra("ytjCode", code);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends the scanned string in a QrCodeDto. On success it opens OrderScanActivity with the
     * store order and the current person, then finishes; failures follow the same toast rule as
     * getTwoCodes.
     */
    private void orderByScan(String code) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        OrderScanNetOperate netOperate = (new NRestAdapter<>(
                this, HttpHelper.loadBaseHttpUrl(this), OrderScanNetOperate.class)).setCookie(cookieStore).create();
        if (netOperate == null) {
            return;
        }

        QrCodeDto qrCodeDto = new QrCodeDto();
        qrCodeDto.setQrCodeStr(code);
        netOperate.queryCode(qrCodeDto, new NCallback<QrResult>(this, QrResult.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> responseHeaders, QrResult data) {
                if (data != null) {
                   Intent intent = new Intent();
                   intent.setClass(ScanPayEntryActivity.this, OrderScanActivity.class);
                   Bundle bundle = new Bundle();
                   bundle.putSerializable("MedStoreOrderEntity", data.getMedStoreOrderEntity());
                   bundle.putSerializable("personInfoEntity", personInfo);
                   intent.putExtras(bundle);
                   startActivity(intent);
                   finish();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> responseHeaders, int errorCode, String errorMessage,
                                  Throwable exception) {
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(ScanPayEntryActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(ScanPayEntryActivity.class, errorMessage);
            }
        });
    }

    private void setLight(Activity activity, int brightness) {
        android.view.WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        // Maps 0–255 onto the 0–1 brightness range; 255 gives 1.0 and 128 gives about 0.502.
        lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}

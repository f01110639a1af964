/*
 * Shows a pharmacy prescription order that was scanned, either passed in with the Intent or loaded
 * by its id, and lets the user settle or pay it for a chosen patient. Loading runs as a chain:
 * getOrderScanInfo fetches the order if needed; for unpaid orders getPayMethod then fetches the
 * store's payment options; putData renders everything and, when no patient is known, asks the
 * default-patient agent for one. Patient changes come back through onActivityResult, or through
 * the event bus below Lollipop, and both end in processActivityResult. For an unpaid order the pay
 * button binds the patient and payment method to the order before opening the payment screen; for
 * a paid order it opens that screen directly.
 */
package com.neusoft.gopaycz.orderscan;

import android.app.Activity;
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
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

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
import com.neusoft.gopaycz.base.utils.ToastUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.insurance.InsuranceAuthInfoActivity;
import com.neusoft.gopaycz.insurance.InsuranceAuthUpgradeActivity;
import com.neusoft.gopaycz.insurance.InsuranceBaseInfoActivity;
import com.neusoft.gopaycz.insurance.InsuranceManagementActivity;
import com.neusoft.gopaycz.insurance.data.AgentEvent;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaycz.orderscan.adapter.OrderScanAdapter;
import com.neusoft.gopaycz.orderscan.data.MedStoreOrderEntity;
import com.neusoft.gopaycz.orderscan.data.MedStoreOrderItemEntity;
import com.neusoft.gopaycz.orderscan.data.StoreDto;
import com.neusoft.gopaycz.orderscan.net.OrderScanNetOperate;
import com.neusoft.gopaycz.payment.medicare.PayOnlineActivity;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 医院药房的处方凭证
 */
public class OrderScanActivity extends SiActivity {
    /**
     * Request code for picking a different patient from the management screen; its result is read
     * under the "PersonInfoEntity" extra key.
     */
    public static final int REQUEST_CODE_INSURANCE_SELECT = 1;
    /**
     * Request code for creating a patient when no default one exists; it is handled together with
     * the authentication request code.
     */
    public static final int REQUEST_CODE_INSURANCE_ADD = 2;
    private RelativeLayout layoutMain, layoutTitle;
    private TextView textViewTitle, textViewOrderNo, textViewOrderStore, textViewPub, textViewAcc, textViewOwn,
            textViewTotal, textViewPay, textViewPaytypeHint;
    private RelativeLayout layoutPub, layoutAcc, layoutOwn;
    private ImageView imageViewTitle;
    private View footer;
    /**
     * Built lazily on the first showNeedAuthAlert call and reused after that, so its listeners are
     * attached only once.
     */
    private PopupWindow popupWindowNeedAuth;
    private RelativeLayout popView;
    /**
     * Window attributes dimmed while the authentication popup is showing and restored to full
     * opacity by its dismiss listener.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Patient whose authentication the popup's OK button opens. It is reassigned each time the
     * popup is shown, because the click listener is created only once and reads this field, not a
     * captured argument.
     */
    private PersonInfoEntity needAuthPerson;

    /**
     * Checked means pooled payment (method 1) and unchecked means own payment (method 2);
     * addPersonToOrder turns this state into the order's payment method.
     */
    private SwitchCompat switchSiPay;

    private ListView listView;
    private OrderScanAdapter orderScanAdapter;
    private List<MedStoreOrderItemEntity> drugList;
    private DrugLoadingDialog loadingDialog;

    /**
     * Comes from the Intent, or from getOrderScanInfo when only an id was passed; every render and
     * pay path reads it.
     */
    private MedStoreOrderEntity medStoreOrderEntity;
    /**
     * Payment options of the order's store, loaded by getPayMethod only for unpaid orders; the
     * unpaid branches of putData, updateSwitchPayStatus and the switch listener rely on it.
     */
    private StoreDto storeDto;
    /**
     * Current patient; it may come from the Intent, the default-patient agent or a result from the
     * patient screens.
     */
    private PersonInfoEntity personInfo;
    private String orderScanId;  // 医院药房扫码的界面跳转,保存的orderScanid

    private DefaultInsuranceAgent defaultInsuranceAgent;

    /**
     * Set by putData; true only when the store reports both isSiPay and isOnlyOwnPaySupported and
     * the order is unpaid.
     */
    private boolean canUserSelect = false;  // 是否允许用户手动切换支付方式
    /**
     * Kept in a field so updateSwitchPayStatus can detach it and attach it again around
     * programmatic changes.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Trace instrumentation calls bracket the lifecycle callbacks here and below; they do not
        // affect screen logic.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_scan);
        // The bus is used only below Lollipop, where the patient screen is started without a
        // result and answers with an AgentEvent; onDestroy unregisters under the same condition.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BusProvider.getInstance().register(this);
        }
        // Order matters: initView binds the views, initData reads the Intent and creates drugList
        // and the agent, and initEvent needs both to build the adapter and start loading.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        layoutTitle = (RelativeLayout) findViewById(R.id.layoutTitle);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        imageViewTitle = (ImageView) findViewById(R.id.imageViewTitle);
        textViewOrderNo = (TextView) findViewById(R.id.textViewOrderNo);
        textViewOrderStore = (TextView) findViewById(R.id.textViewOrderStore);

        layoutPub = (RelativeLayout) findViewById(R.id.layoutPub);
        textViewPub = (TextView) findViewById(R.id.textViewPub);
        layoutAcc = (RelativeLayout) findViewById(R.id.layoutAcc);
        textViewAcc = (TextView) findViewById(R.id.textViewAcc);
        layoutOwn = (RelativeLayout) findViewById(R.id.layoutOwn);
        textViewOwn = (TextView) findViewById(R.id.textViewOwn);
        textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        textViewPay = (TextView) findViewById(R.id.textViewPay);

        listView = (ListView) findViewById(R.id.mlistView);

        // The loading dialog and the popup content are created here once and shared by all network
        // calls and by every showing of the authentication popup.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
        LayoutInflater mLiflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
        popView = (RelativeLayout) mLiflater.inflate(R.layout.view_insurance_auth_need_popup, null);

        // Runs before initEvent, so the footer switch exists before any listener or status update
        // touches it.
        initFooterView();
    }

    @Override
    protected void initData() {
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(this.getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_order_scan_title));

        // Its getData is called from putData when no patient is known yet; the callbacks below
        // receive the default patient or an error.
        defaultInsuranceAgent = new DefaultInsuranceAgent(this) {
            @Override
            protected void onGetDataSuccess(final PersonInfoEntity entity) {
                // A patient is known: the title shows the name, then the switch is set up; an
                // unauthenticated patient also gets the authentication prompt.
                if (entity != null) {
                    personInfo = entity;
                    putSiInfoData();

                    // An unauthenticated patient is asked to authenticate. The switch is set up
                    // either way.
                    if (!entity.isAuth()) {
                        updateSwitchPayStatus();
                        // updateSwitchPayStatus has already run before this delayed post, so the
                        // switch is correct while the prompt is pending for 200 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req),
                                        entity.getName()), entity);
                            }
                        }, 200);
                    } else {
                        updateSwitchPayStatus();
                    }
                } else {
                    // 表示没有默认的就诊人
                    Intent mIntent = new Intent();
                    mIntent.putExtra("OperaterType", InsuranceManagementActivity.OperaterType.add);
                    mIntent.setClass(OrderScanActivity.this, InsuranceBaseInfoActivity.class);
                    startActivityForResult(mIntent, REQUEST_CODE_INSURANCE_ADD);
                }
            }

            @Override
            protected void onGetDataError(int i, List<Header> list, int code, String message, Throwable throwable) {
                // Only codes -9 through 9 that carry a message are toasted; every error is logged
                // and closes the screen, because the order cannot be handled without a patient.
                if (code > -10 && code < 10 && StrUtil.isNotEmpty(message)) { // 特殊处理几种特定错误
                    Toast.makeText(OrderScanActivity.this, message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(OrderScanActivity.class, message);
                finish();
            }
        };

        // This one list instance is shared with the adapter; putData clears and refills it in
        // place so the adapter sees the change.
        drugList = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        // initData must have run first so drugList is not null when the adapter receives it.
        orderScanAdapter = new OrderScanAdapter(this, drugList);
        listView.setAdapter(orderScanAdapter);

        layoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Changing the patient is allowed only while the order is loaded and unpaid
                // (status 0); a paid order keeps the patient it was paid with.
                if (medStoreOrderEntity == null || medStoreOrderEntity.getPaymentStatus() != 0) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (personInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(OrderScanActivity.this, InsuranceManagementActivity.class);
                    if (Build.VERSION.SDK_INT < 21) {
                        // Android 5 以前用startActivity，结果通过事件总线返回
                        intent.putExtra("REQUEST_CODE", REQUEST_CODE_INSURANCE_SELECT);
                        startActivity(intent);
                    } else {
                        startActivityForResult(intent, REQUEST_CODE_INSURANCE_SELECT);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Any toggle is checked against the rules. When the user may choose, only a patient of
        // medicare type may keep pooled payment and any other patient is forced to own payment
        // with a toast. Otherwise the switch is reset to the store default or the paid method and
        // the same toast explains why it cannot change.
        checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (canUserSelect) {   // 是可选状态的
                    // 1.判断是否有就诊人，2。如果改就诊人切换的支付方式是medicare，那么为打勾状态，否则为不打勾状态,并提示信息
                    if (personInfo != null && personInfo.isSitype()) {
                        switchSiPay.setChecked(isChecked);
                    } else {
                        switchSiPay.setChecked(false);
                        ToastUtil.showShort(OrderScanActivity.this, getString(R.string.activity_reg_confirm_switch_err));
                    }
                    return;
                } else {
                    // Same store defaults as updateSwitchPayStatus: isSiPay checks the switch,
                    // isOnlyOwnPaySupported unchecks it, and the second wins if both apply.
                    if (medStoreOrderEntity.getPaymentStatus() == 0) {
                        if (storeDto.isSiPay()) {
                            //  支持 默认医保置灰  支持默认自费
                            switchSiPay.setChecked(true);
                        }
                        if (storeDto.isOnlyOwnPaySupported()) {
                            switchSiPay.setChecked(false);
                        }
                    } else {
                        // A paid order shows its stored method; method 1 gives a checked switch
                        // and method 2 an unchecked one.
                        switchSiPay.setChecked(medStoreOrderEntity.getPaymentMethod().intValue() == 1);
                    }
                    ToastUtil.showShort(OrderScanActivity.this, getString(R.string.activity_reg_confirm_switch_err));
                    return;
                }
            }
        };

        // An unpaid order must first be bound to the patient and payment method, which yields the
        // unified order id; a paid order already has both and goes straight to the payment screen
        // with the person id stored on the order.
        textViewPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (medStoreOrderEntity != null) {
                    // 支付状态，0未支付，1已支付
                    if (medStoreOrderEntity.getPaymentStatus() == 0) {
                        addPersonToOrder();
                    } else if (medStoreOrderEntity.getPaymentStatus() == 1) {
                        goSettle(medStoreOrderEntity.getPersonId());
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Start of the load chain: an unpaid order passed in still needs its store's payment
        // options before rendering, a paid one renders at once, and a missing order is fetched by
        // the id from the Intent.
        if (medStoreOrderEntity != null) {
            if (medStoreOrderEntity.getPaymentStatus() == 0) {
                getPayMethod();
            } else {
                putData();
            }
        } else {
            getOrderScanInfo();
        }

    }

    /**
     * The footer holds the payment type hint and the pooled-payment switch and sits below the drug
     * rows inside the list.
     */
    private void initFooterView() {
        AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        footer = getLayoutInflater().inflate(R.layout.view_orderscan_footer, listView, false);
        footer.setLayoutParams(mLayoutParams);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The footer is wrapped in a plain LinearLayout, and that wrapper is what the list
        // receives as its footer view.
        LinearLayout layout = new LinearLayout(this);
        textViewPaytypeHint = (TextView) footer.findViewById(R.id.textViewPaytypeHint);
        switchSiPay = (SwitchCompat) footer.findViewById(R.id.switchSiPay);
        // checkedChangeListener is still null here, since initEvent runs after initView; the
        // switch gets its working listener from updateSwitchPayStatus.
        switchSiPay.setOnCheckedChangeListener(checkedChangeListener);
        footer.setVisibility(View.VISIBLE);
        layout.addView(footer);
        listView.addFooterView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        processActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bus route for results below Lollipop; it feeds the same handler as onActivityResult so both
     * routes behave alike.
     */
    @Subscribe
    public void onAgentEvent(AgentEvent event) {
        processActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
    }

    /**
     * The authentication and add results are handled together and read the "personInfoEntity" key;
     * the select result reads "PersonInfoEntity" with a capital P. On RESULT_OK the Intent data
     * must be present, as it is dereferenced directly.
     */
    protected void processActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case InsuranceAuthInfoActivity.REQUEST_CODE_AUTH:
            case REQUEST_CODE_INSURANCE_ADD:
                // The returned patient replaces the current one; if it is still unauthenticated
                // the prompt is shown again, otherwise the switch is recalculated.
                if (resultCode == Activity.RESULT_OK) {
                    PersonInfoEntity personEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    personInfo = personEntity;
                    putSiInfoData();

                    if (!personEntity.isAuth()) {
                        showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req),
                                personEntity.getName()), personEntity);
                    } else {
                        updateSwitchPayStatus();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
                break;
            case REQUEST_CODE_INSURANCE_SELECT:
                // Cancelling the select screen keeps the current patient, since it falls through
                // with no action.
                if (resultCode == Activity.RESULT_OK) {
                    PersonInfoEntity personEntity = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    personInfo = personEntity;
                    putSiInfoData();

                    if (!personEntity.isAuth()) {
                        showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req),
                                personEntity.getName()), personEntity);
                    } else {
                        updateSwitchPayStatus();
                    }
                }
                break;
            default:
        }
    }


    /**
     * Reads three extras: the full order, an optional patient and the scanned order id used to
     * fetch the order when the full order is absent.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        medStoreOrderEntity = (MedStoreOrderEntity) intent.getSerializableExtra("MedStoreOrderEntity");
        personInfo = (PersonInfoEntity) intent.getSerializableExtra("personInfoEntity");
        orderScanId = intent.getStringExtra("id");

        // With neither an order nor an id there is nothing to load, so the screen closes.
        if (medStoreOrderEntity == null) {
            if (StrUtil.isEmpty(orderScanId)) {
                finish();
                return;
            }
        }
    }

    // 填充数据
    private void putData() {
        // Requires medStoreOrderEntity, and also storeDto when the order is unpaid; getPayMethod
        // calls this only after storeDto is set.
        textViewOrderNo.setText(medStoreOrderEntity.getSn());
        textViewOrderStore.setText(medStoreOrderEntity.getOrgName());

        // A missing amount is shown as zero; present amounts go through their float value before
        // StrUtil formats them.
        textViewPub.setText(StrUtil.getBigDecimalStringPrice(medStoreOrderEntity.getPubCost() != null
                ? new BigDecimal(medStoreOrderEntity.getPubCost().floatValue()) : BigDecimal.ZERO));
        textViewAcc.setText(StrUtil.getBigDecimalStringPrice(medStoreOrderEntity.getPayCost() != null
                ? new BigDecimal(medStoreOrderEntity.getPayCost().floatValue()) : BigDecimal.ZERO));
        textViewOwn.setText(StrUtil.getBigDecimalStringPrice(medStoreOrderEntity.getOwnCost() != null
                ? new BigDecimal(medStoreOrderEntity.getOwnCost().floatValue()) : BigDecimal.ZERO));
        textViewTotal.setText(StrUtil.getBigDecimalStringPrice(medStoreOrderEntity.getTotalFee() != null
                ? new BigDecimal(medStoreOrderEntity.getTotalFee().floatValue()) : BigDecimal.ZERO));
        // The drug rows are replaced, not appended, so repeated renders do not duplicate items.
        drugList.clear();
        if (medStoreOrderEntity.getItems() != null) {
            drugList.addAll(medStoreOrderEntity.getItems());
        }
        orderScanAdapter.notifyDataSetChanged();

        // 支付状态，0未支付，1已支付
        if (medStoreOrderEntity.getPaymentStatus() == 0) {   // pub acc own 不显示    扫描还未结算
            // For example, a store that supports pooled payment and also allows own payment gives
            // true, so the user may toggle; if either flag is false the switch follows the store
            // default.
            canUserSelect = (storeDto.isSiPay() && storeDto.isOnlyOwnPaySupported());
            imageViewTitle.setVisibility(View.VISIBLE);
            // Without a patient, the agent callback later fills the title and switch; with one,
            // they are filled now.
            if (personInfo == null) {
                defaultInsuranceAgent.getData();
            } else {
                putSiInfoData();
                updateSwitchPayStatus();
            }
            // The pooled, account and own-pay breakdown rows only appear after payment, when the
            // amounts are final.
            layoutPub.setVisibility(View.GONE);
            layoutAcc.setVisibility(View.GONE);
            layoutOwn.setVisibility(View.GONE);
        } else {            // 已支付
            // A paid order cannot change payment type, and its title shows the person stored on
            // the order rather than personInfo.
            canUserSelect = false;
            imageViewTitle.setVisibility(View.GONE);
            textViewTitle.setText(medStoreOrderEntity.getPersonName());
            updateSwitchPayStatus();
            layoutPub.setVisibility(View.VISIBLE);
            layoutAcc.setVisibility(View.VISIBLE);
            layoutOwn.setVisibility(View.VISIBLE);
        }

        // 服务状态，0待服药，1待结算
        if (medStoreOrderEntity.getMedStatus() == 0 && medStoreOrderEntity.getPaymentStatus() == 0) {  // 结算
            textViewPay.setVisibility(View.VISIBLE);
            textViewPay.setText(getString(R.string.activity_order_scan_settle));
        } else {  //支付
            if (medStoreOrderEntity.getMedStatus() == 0 && medStoreOrderEntity.getPaymentStatus() == 1) {
                textViewPay.setVisibility(View.VISIBLE);
                textViewPay.setText(getString(R.string.activity_order_scan_to_pay));
            } else {
                textViewPay.setVisibility(View.GONE);
            }
        }
    }

    private void putSiInfoData() {
        if (personInfo != null) {
            textViewTitle.setText(personInfo.getName());
        }
    }

    /**
     * Builds the popup only once; later calls just update the text and target patient and show it,
     * unless it is already visible.
     */
    private void showNeedAuthAlert(String string, final PersonInfoEntity personEntity) {
        if (popupWindowNeedAuth == null) {
            popupWindowNeedAuth = new PopupWindow(popView);
            int width = caculateScreenWidth();
            // The popup takes four fifths of the visible width; a width of 1080 gives 1080 * 4 / 5
            // = 864 pixels.
            popupWindowNeedAuth.setWidth(width * 4 / 5);
            popupWindowNeedAuth.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindowNeedAuth.update();
            // A transparent background drawable lets the popup layout draw its own shape.
            popupWindowNeedAuth.setBackgroundDrawable(new ColorDrawable(0));
            popupWindowNeedAuth.setOutsideTouchable(false);
            popupWindowNeedAuth.setAnimationStyle(R.style.PopupAnimation);
            popupWindowNeedAuth.setFocusable(true);
            // Returning true for ACTION_OUTSIDE consumes taps outside the popup, so it stays open
            // until the OK button is pressed.
            popupWindowNeedAuth.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 拦截窗口外的触摸
                    return event.getAction() == MotionEvent.ACTION_OUTSIDE;
                }
            });
            // 关闭时恢复窗口透明度
            popupWindowNeedAuth.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
            // 从这点开始以下是事件区
            TextView textViewNote = (TextView) popView.findViewById(R.id.textViewNote);
            textViewNote.setMovementMethod(ScrollingMovementMethod.getInstance());
            textViewNote.setText(string);
            // A patient of medicare type opens the authentication screen with directSelect false,
            // any other opens the upgrade screen; both use REQUEST_CODE_AUTH, so the result
            // returns through the same case as adding a patient.
            popView.findViewById(R.id.buttonOkay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    popupWindowNeedAuth.dismiss();
                    Intent intent = new Intent();
                    if (needAuthPerson.isSitype()) {
                        intent.setClass(OrderScanActivity.this, InsuranceAuthInfoActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("personInfoEntity", needAuthPerson);
                        mBundle.putBoolean("directSelect", false);
                        intent.putExtras(mBundle);
                        startActivityForResult(intent, InsuranceAuthInfoActivity.REQUEST_CODE_AUTH);
                    } else {
                        intent.setClass(OrderScanActivity.this, InsuranceAuthUpgradeActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("personInfoEntity", needAuthPerson);
                        intent.putExtras(mBundle);
                        startActivityForResult(intent, InsuranceAuthInfoActivity.REQUEST_CODE_AUTH);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // The text is set again here because the setText above only runs when the popup is first
        // built.
        if (popupWindowNeedAuth != null && !popupWindowNeedAuth.isShowing()) {
            needAuthPerson = personEntity;
            ((TextView) popView.findViewById(R.id.textViewNote)).setText(string);
            // The activity window is dimmed to 30 percent opacity behind the popup; the dismiss
            // listener sets it back to 1.
            lp = getWindow().getAttributes();
            lp.alpha = 0.3f;
            getWindow().setAttributes(lp);
            popupWindowNeedAuth.showAtLocation(layoutMain, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * @Description 计算屏幕宽度
     */
    private int caculateScreenWidth() {
        // 得到屏幕的宽度
        Rect visibleRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        return visibleRect.right;
    }

    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BusProvider.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * The listener is detached first so the programmatic setChecked calls below do not run the
     * user-toggle rules or show their toast.
     */
    private void updateSwitchPayStatus() {
        switchSiPay.setOnCheckedChangeListener(null);
        if (medStoreOrderEntity != null) {
            if (medStoreOrderEntity.getPaymentStatus() == 0) {
                // When the user may choose, the default follows the patient: checked for a
                // medicare-type patient, unchecked otherwise or when no patient is known.
                if (canUserSelect) {
                    if (personInfo != null && personInfo.isSitype()) {
                        switchSiPay.setChecked(true);
                    } else {
                        switchSiPay.setChecked(false);
                    }
                } else {
                    // In this branch the two store flags are not both true. If neither is set, the
                    // switch keeps whatever state it already had.
                    if (storeDto.isSiPay()) {
                        //  支持 默认医保置灰  支持默认自费
                        switchSiPay.setChecked(true);
                    }
                    if (storeDto.isOnlyOwnPaySupported()) {
                        switchSiPay.setChecked(false);
                    }
                    // 已认证但不是医保类型，且药店不只支持自费时提示
                    if (personInfo.isAuth() && !personInfo.isSitype() && !storeDto.isOnlyOwnPaySupported()) {
                        Toast.makeText(this, getString(R.string.activity_order_scan_sitype_err), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Paid orders mirror the stored method, 1 meaning checked.
                switchSiPay.setChecked(medStoreOrderEntity.getPaymentMethod().intValue() == 1);
            }
        } else {
            switchSiPay.setChecked(false);
        }

        // Attached again only after the state is final, so later taps are checked against the
        // rules.
        switchSiPay.setOnCheckedChangeListener(checkedChangeListener);
    }

    //扫码的界面跳转的保存的orderscan信息 getOrderScanInfo
    private void getOrderScanInfo() {
        PersistentCookieStore mCookieStore = new PersistentCookieStore(this);
        OrderScanNetOperate netOperate = new NRestAdapter<OrderScanNetOperate>(this, HttpHelper.loadBaseHttpUrl(this),
                OrderScanNetOperate.class).setCookie(mCookieStore)
                .create();

        // If the adapter cannot be created the method returns quietly and no loading dialog is
        // shown.
        if (netOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        netOperate.getInfo(orderScanId, new NCallback<MedStoreOrderEntity>(this, MedStoreOrderEntity.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, MedStoreOrderEntity resultEntity) {
                // A null result skips rendering and only hides the dialog, leaving the screen
                // empty.
                if (resultEntity != null) {
                    medStoreOrderEntity = resultEntity;
                    if (medStoreOrderEntity.getPaymentStatus() == 0) {  // 未支付时先获取支付方式
                        getPayMethod();
                    } else {
                        putData();
                    }
                }
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int code, String message, Throwable error) {
                if (code > -10 && code < 10 && StrUtil.isNotEmpty(message)) { // 特殊处理几种特定错误
                    Toast.makeText(OrderScanActivity.this, message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(OrderScanActivity.class, message);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Any load failure closes the screen, since there is no order to show.
                finish();
            }
        });
    }


    //实时获取支付方式信息getPayMethod(String storeCode)
    private void getPayMethod() {
        PersistentCookieStore mCookieStore = new PersistentCookieStore(this);
        OrderScanNetOperate netOperate = new NRestAdapter<OrderScanNetOperate>(this, HttpHelper.loadBaseHttpUrl(this),
                OrderScanNetOperate.class).setCookie(mCookieStore)
                .create();

        if (netOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Keyed by the order's store code, so medStoreOrderEntity must already be set.
        netOperate.getPayMethod(medStoreOrderEntity.getStoreCode(), new NCallback<StoreDto>(this, StoreDto.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, StoreDto resultEntity) {
                if (resultEntity != null) {
                    storeDto = resultEntity;
                    putData();
                }
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int code, String message, Throwable error) {
                if (code > -10 && code < 10 && StrUtil.isNotEmpty(message)) { // 特殊处理几种特定错误
                    Toast.makeText(OrderScanActivity.this, message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(OrderScanActivity.class, message);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                finish();
            }
        });
    }


    // 将就诊人绑定到订单并去结算
    private void addPersonToOrder() {
        // The same rule as the toast in updateSwitchPayStatus: an authenticated patient who is not
        // of medicare type cannot settle at a store that also takes pooled payment, so nothing is
        // sent.
        if (personInfo.isAuth() && !personInfo.isSitype() &&
                !storeDto.isOnlyOwnPaySupported()) {
            // 已认证但不是医保类型，且药店不只支持自费 ==== 错误情况
            Toast.makeText(this, getString(R.string.activity_order_scan_sitype_err), Toast.LENGTH_LONG).show();
            return;
        }

        PersistentCookieStore mCookieStore = new PersistentCookieStore(this);
        OrderScanNetOperate netOperate = new NRestAdapter<OrderScanNetOperate>(this, HttpHelper.loadBaseHttpUrl(this),
                OrderScanNetOperate.class).setCookie(mCookieStore)
                .create();

        if (netOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // "paymentMethod": 支付方式，1统筹，2自费
        if (switchSiPay.isChecked()) {
            medStoreOrderEntity.setPaymentMethod(1L);
            medStoreOrderEntity.setPaymentMethodName(getString(R.string.activity_reg_confirm_form_paytype1));
        } else {
            medStoreOrderEntity.setPaymentMethod(2L);
            medStoreOrderEntity.setPaymentMethodName(getString(R.string.activity_reg_confirm_form_paytype2));
        }
        // Sends the order id, person id and method as strings, for example "2" for own payment.
        netOperate.bindMember(String.valueOf(medStoreOrderEntity.getId()), personInfo.getId(),
                medStoreOrderEntity.getPaymentMethod().toString(), new NCallback<String>(this, String.class) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, String resultEntity) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        // Only a non-empty unified order id leads on to payment; an empty result
                        // hides the dialog and leaves the user on this screen.
                        if (StrUtil.isNotEmpty(resultEntity)) {
                            medStoreOrderEntity.setUnifiedOrderId(resultEntity);
                            goSettle(personInfo.getId());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int code, String message, Throwable error) {
                        if (code > -10 && code < 10 && StrUtil.isNotEmpty(message)) { // 特殊处理几种特定错误
                            Toast.makeText(OrderScanActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                        LogUtil.e(OrderScanActivity.class, message);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                });
    }


    /**
     * Passes the payment method, unified order id, order, store code and order number to the
     * payment screen with HomeActivity as the target class, then closes this screen so going back
     * does not return to it.
     */
    private void goSettle(String personId) {
        PayOnlineActivity.startActivityUnion(this, medStoreOrderEntity.getPaymentMethod().intValue(),
                HomeActivity.class, medStoreOrderEntity.getUnifiedOrderId(), OrderType.medicineScan, personId,
                null, null, medStoreOrderEntity, null, null, medStoreOrderEntity.getStoreCode(),
                medStoreOrderEntity.getSn(), null);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    public NBSTraceUnit _nbs_trace;

    /**
     * The lifecycle overrides from here down only wrap the superclass calls with trace begin and
     * end markers.
     */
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

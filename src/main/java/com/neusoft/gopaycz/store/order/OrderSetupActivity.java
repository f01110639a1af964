/*
 * Shows the checkout screen for a drug cart passed in through the intent, and submits the cart as
 * an order. onCreate finds the views, reads the cart and starts loading the default address and
 * the insurance-organisation list. It then hooks up click handlers that open picker activities,
 * whose results come back through onActivityResult and update the shared fields addressEntity,
 * siTypeEntity, payType and the cart's coupon list. updateCouponUsage recomputes per-store coupon
 * discounts, the displayed total and relationList from those fields. The submit button runs
 * checkSetup and only then submitOrder, which sends the data built by createRequestData and opens
 * the online-payment screen or the result screen.
 */
package com.neusoft.gopaycz.store.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import com.neusoft.gopaycz.address.AddressManagementActivity;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.coupon.CouponSelectActivity;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.account.data.SITypeEntity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.address.DefaultAddressAgent;
import com.neusoft.gopaycz.function.address.data.AddressEntity;
import com.neusoft.gopaycz.function.coupon.data.CouponCodeEntity;
import com.neusoft.gopaycz.function.coupon.data.StoreCouponRelation;
import com.neusoft.gopaycz.function.drugcart.data.CartProductListItem;
import com.neusoft.gopaycz.function.drugcart.data.CartStoreItemDate;
import com.neusoft.gopaycz.function.drugcart.data.CartViewData;
import com.neusoft.gopaycz.function.order.OrderSetupExpandableListAdapter;
import com.neusoft.gopaycz.function.order.data.OrderCreateResponseData;
import com.neusoft.gopaycz.function.order.data.OrderRequestData;
import com.neusoft.gopaycz.function.order.data.YFReponseData;
import com.neusoft.gopaycz.function.storepay.data.PaymentMethodEntity;
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.insurance.InsuranceOrgSelectActivity;
import com.neusoft.gopaycz.store.pay.PayOnlineStoreActivity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 提交订单
 */
public class OrderSetupActivity extends SiActivity {
    /**
     * Request codes passed to startActivityForResult; each picker has its own value so
     * onActivityResult can tell which screen returned.
     */
    public static final int ACTIVITY_RESULT_ADDRESS = 0;
    public static final int ACTIVITY_RESULT_INSURANCE = 1;
    public static final int ACTIVITY_RESULT_PAYMENT = 2;
    public static final int ACTIVITY_RESULT_COUPON = 3;
    public NBSTraceUnit _nbs_trace;
    /**
     * Cart snapshot received through the "CartViewData" intent extra; its usable coupon list is
     * replaced when the coupon picker returns, and its total drives the price shown.
     */
    private CartViewData cartViewData;
    /**
     * Delivery address currently chosen; null until the default address loads or the user picks
     * one, and checkSetup refuses submission while it is null.
     */
    private AddressEntity addressEntity;
    private DefaultAddressAgent defaultAddressAgent;
    /**
     * Copy of the cart's store list that holds the same store objects, so coupon values set on
     * these items are also seen through cartViewData when the request is built.
     */
    private List<CartStoreItemDate> list;
    /**
     * Selected insurance organisation; set by updateOrgView from the first fetched entry or from
     * the picker, and its payment type sets the default payment method.
     */
    private SITypeEntity siTypeEntity;
    /**
     * Starts at -1 in initData, so submission is blocked until the organisation default or the
     * payment picker sets 1 or 2.
     */
    private int payType;//1 offline 2，online
    // 优惠券
    private List<StoreCouponRelation> relationList;
    /**
     * Generated once by getToken and sent with every submit attempt from this instance, so
     * repeated taps reuse the same value.
     */
    private String orderToken;
    // view
    private RelativeLayout layoutAddress;
    private TextView textViewAddressName;
    private TextView textViewAddressPhone;
    private TextView textViewAddressAddress;
    private RelativeLayout layoutOrg;
    private TextView textViewOrg;
    private RelativeLayout layoutPayment;
    private TextView textViewPayment;
    private RelativeLayout layoutDeliver;
    private TextView textViewDeliver;
    private RelativeLayout layoutCoupon;
    private TextView textViewCouponCount;
    private TextView textViewCouponMoney;
    private EditText editTextNote;
    private TextView textViewTotalPrice;
    private Button buttonOrderSubmit;
    private ExpandableListView expandableListViewSort;
    private OrderSetupExpandableListAdapter drugSortExpandableListAdapter;
    private DrugLoadingDialog loadingDialog;//自定义的加载对话框
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init steps must run in this order: initData fills views found by initView, and
        // initEvent builds the adapter over the list and relationList that initData creates.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_setup);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 初始化View
     */
    protected void initView() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_order_setup_title));

        layoutAddress = (RelativeLayout) findViewById(R.id.layoutAddress);
        textViewAddressName = (TextView) findViewById(R.id.textViewAddressName);
        textViewAddressPhone = (TextView) findViewById(R.id.textViewAddressPhone);
        textViewAddressAddress = (TextView) findViewById(R.id.textViewAddressAddress);
        layoutOrg = (RelativeLayout) findViewById(R.id.layoutOrg);
        textViewOrg = (TextView) findViewById(R.id.textViewOrg);
        layoutPayment = (RelativeLayout) findViewById(R.id.layoutPayment);
        textViewPayment = (TextView) findViewById(R.id.textViewPayment);
        layoutDeliver = (RelativeLayout) findViewById(R.id.layoutDeliver);
        textViewDeliver = (TextView) findViewById(R.id.textViewDeliver);
        layoutCoupon = (RelativeLayout) findViewById(R.id.layoutCoupon);
        textViewCouponCount = (TextView) findViewById(R.id.textViewCouponCount);
        textViewCouponMoney = (TextView) findViewById(R.id.textViewCouponMoney);
        editTextNote = (EditText) findViewById(R.id.editTextNote);
        textViewTotalPrice = (TextView) findViewById(R.id.textViewTotalPrice);
        buttonOrderSubmit = (Button) findViewById(R.id.buttonOrderSubmit);
        expandableListViewSort = (ExpandableListView) findViewById(R.id.expandableListViewSort);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(OrderSetupActivity.this);
    }

    /**
     * 初始化Data
     */
    protected void initData() {
        getToken();
        getIntentData();
        payType = -1;
        // The cart is read right after getIntentData, so the starting intent is expected to carry
        // the CartViewData extra; this is the pre-coupon total, which updateCouponUsage later
        // replaces.
        BigDecimal total = cartViewData.getTotal();
        if (total != null) {
            String str = StrUtil.getBigDecimalStringPrice(total);
            textViewTotalPrice.setText(str);
        }
        list = new ArrayList<>();
        list.addAll(cartViewData.getCartStoreList());
        relationList = new ArrayList<>();
        //获取默认地址
        defaultAddressAgent = new DefaultAddressAgent(OrderSetupActivity.this) {
            @Override
            protected void onGetDataSuccess(AddressEntity entity) {
                //获取到默认地址后更新显示
                if (entity != null) {
                    addressEntity = entity;
                    putAddressData(addressEntity);
                }
            }
        };
        defaultAddressAgent.getData();
        // Starts the organisation list request; its first entry becomes the default type and sets
        // a default payment method.
        loadOrgData();
    }

    /**
     * 初始化Event
     */
    protected void initEvent() {
        /*商品列表*/
        drugSortExpandableListAdapter = new OrderSetupExpandableListAdapter(this, list);
        expandableListViewSort.setAdapter(drugSortExpandableListAdapter);
        int count = drugSortExpandableListAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            expandableListViewSort.expandGroup(i);
        }
        /*地址*/
        layoutAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                // Passes the current address id so the address screen receives it; null when no
                // address is set yet.
                intent.putExtra("CurrentAid", addressEntity != null ? addressEntity.getAid() : null);
                intent.setClass(OrderSetupActivity.this, AddressManagementActivity.class);
                startActivityForResult(intent, ACTIVITY_RESULT_ADDRESS);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        /*医保类型*/
        layoutOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                intent.putExtra("selectType", 1);
                intent.setClass(OrderSetupActivity.this, InsuranceOrgSelectActivity.class);
                startActivityForResult(intent, ACTIVITY_RESULT_INSURANCE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        /*支付方式*/
        layoutPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Without an organisation type there is no payment type to pass, so the tap is
                // ignored.
                if(siTypeEntity == null){
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Intent intent = new Intent();
                // Sends both the current choice (-1 when none) and the organisation's payment type
                // to OrderPayMethodActivity.
                intent.putExtra("currentPaymentType", payType);
                intent.putExtra("paymentType", siTypeEntity.getPaymentType());
                intent.setClass(OrderSetupActivity.this, OrderPayMethodActivity.class);
                startActivityForResult(intent, ACTIVITY_RESULT_PAYMENT);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        /*优惠券*/
        layoutCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Both the usable and the unusable coupon lists must exist before the picker
                // opens; until the cart carries them the tap does nothing.
                if (cartViewData.getCouponCodeList() == null || cartViewData.getUnCouponCodeList() == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Intent intent = new Intent(OrderSetupActivity.this, CouponSelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("couponlistCan", (Serializable) cartViewData.getCouponCodeList());
                bundle.putSerializable("couponlistCannot", (Serializable) cartViewData.getUnCouponCodeList());
                intent.putExtras(bundle);
                startActivityForResult(intent, ACTIVITY_RESULT_COUPON);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        /*确认提交*/
        buttonOrderSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                // checkSetup shows its own toast on the first failed check, so a false result just
                // leaves the screen as it is.
                if (checkSetup()) {
                    submitOrder();
                }

                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 显示优惠券使用信息
        updateCouponUsage();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Loads the default address on resume while logged in and no address is set yet; only a
        // non-null result sets the current address.
        if (LoginModel.hasLogin() && addressEntity == null) {
            defaultAddressAgent.getData();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 响应选择地址/医保/支付方式/优惠券的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK updates state; a cancelled picker leaves previous choices untouched.
        switch (requestCode) {
            case ACTIVITY_RESULT_ADDRESS:
                if (resultCode == RESULT_OK) {
                    // The returned address replaces the current one; a null extra leaves the views
                    // unchanged because putAddressData skips null, but addressEntity becomes null.
                    addressEntity = (AddressEntity) data.getSerializableExtra("AddressEntity");
                    putAddressData(addressEntity);
                }
                break;
            case ACTIVITY_RESULT_INSURANCE:
                if (resultCode == RESULT_OK) {
                    SITypeEntity entity = (SITypeEntity) data.getSerializableExtra("SITypeEntity");
                    // Goes through updateOrgView, so choosing an organisation also resets the
                    // payment method to that organisation's default.
                    updateOrgView(entity);
                }
                break;
            case ACTIVITY_RESULT_PAYMENT:
                if (resultCode == RESULT_OK) {
                    // A missing extra gives -1; payType takes whatever value arrives, but only 1
                    // and 2 change the label, and checkSetup rejects any other value.
                    int payment = data.getIntExtra("paymentType",-1);
                    payType = payment;
                    switch (payType){
                        case 1:
                            textViewPayment.setText(R.string.activity_order_paymethod_method_offline);
                            break;
                        case 2:
                            textViewPayment.setText(R.string.activity_order_paymethod_method_online1);
                            break;
                    }
                }
                break;
            case ACTIVITY_RESULT_COUPON:
                if (resultCode == RESULT_OK) {
                    // 更新购物车可用优惠券
                    cartViewData.setCouponCodeList(
                            (List<CouponCodeEntity>) data.getSerializableExtra("couponlistCan"));
                    // 显示优惠券使用信息
                    updateCouponUsage();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取传递进来的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing extra only shows a toast; the screen stays open.
        cartViewData = (CartViewData) intent.getSerializableExtra("CartViewData");
        if (cartViewData == null) {
            showErrorView();
        }
    }

    /**
     * 显示错误信息
     */
    private void showErrorView() {
        Toast.makeText(OrderSetupActivity.this,
                getResources().getString(R.string.fragment_drugcart_settle_error), Toast.LENGTH_LONG).show();
    }

    /**
     * 更新地址信息
     */
    private void putAddressData(AddressEntity choiceAddressEntity) {
        // Null selections are ignored; the name, phone and address shown here are later read back
        // by createRequestData as the delivery fields.
        if (choiceAddressEntity != null) {
            if (textViewAddressName != null) {
                textViewAddressName.setText(choiceAddressEntity.getName());
            }
            if (textViewAddressPhone != null) {
                textViewAddressPhone.setText(choiceAddressEntity.getPhone());
            }
            if (textViewAddressAddress != null) {
                textViewAddressAddress.setText(choiceAddressEntity.getAddress());
            }
        }
    }

    /**
     * 更新医保店类型
     */
    private void updateOrgView(SITypeEntity entity) {
        // A null entity keeps the previous siTypeEntity but blanks the label.
        if (entity != null) {
            siTypeEntity = entity;
            if (textViewOrg != null) {
                textViewOrg.setText(siTypeEntity.getName());
            }
            // 根据医保类型的支付方式设置默认支付方式
            int paymentType = siTypeEntity.getPaymentType();
            // Maps the organisation's payment type to a default method: types 1 and 2 both select
            // online (payType 2), type 0 selects offline (payType 1), and any other value leaves
            // payType as it was.
            switch (paymentType) {
                case 2:
                    payType = 2;
                    textViewPayment.setText(R.string.activity_order_paymethod_method_online1);
                    break;
                case 1:
                    payType = 2;
                    textViewPayment.setText(R.string.activity_order_paymethod_method_online1);
                    break;
                case 0:
                    payType = 1;
                    textViewPayment.setText(R.string.activity_order_paymethod_method_offline);
                    break;
            }
        } else {
            if (textViewOrg != null) {
                textViewOrg.setText("");
            }
        }
    }

    /**
     * 显示选中优惠券使用情况
     */
    private void updateCouponUsage() {
        // Recomputes everything from scratch: the relations are cleared and every store's coupon
        // value is reset to 0, so repeated calls never stack discounts.
        int couponValue = 0;
        relationList.clear();
        for (CartStoreItemDate itemDate : list) {
            itemDate.setCouponValue(0);
        }
        List<CouponCodeEntity> couponCodeList = cartViewData.getCouponCodeList();
        if (couponCodeList != null) {
            // The count shown is the size of the usable coupon list, not the number of coupons
            // selected.
            textViewCouponCount.setText(String.format(getResources()
                    .getString(R.string.activity_order_setup_coupon_num), String.valueOf(couponCodeList.size())));
            for (CouponCodeEntity couponCodeEntity : couponCodeList) {
                if (couponCodeEntity.isSelected()) {
                    for (CartStoreItemDate itemDate : list) {
                        // A selected coupon goes to the first store that allows coupons, belongs
                        // to the coupon's merchant, meets the minimum amount if one is set, has a
                        // subtotal strictly above the par value and has no coupon yet. For
                        // example, subtotal 50 with a par-10 coupon and minimum 30 matches, the
                        // same store then refuses a second coupon, and a par-50 coupon never fits
                        // a subtotal of 50.
                        if (itemDate.getIsCouponAllowed()
                                && itemDate.getMerchantid()
                                .equals(couponCodeEntity.getMerchantid().toString())
                                && (couponCodeEntity.getMinimumAmount() == null
                                || itemDate.getSubtotal().compareTo(couponCodeEntity.getMinimumAmount()) >= 0)
                                && itemDate.getSubtotal()
                                .compareTo(new BigDecimal(couponCodeEntity.getParValue())) > 0
                                && itemDate.getCouponValue() == 0) {
                            // 累计优惠金额
                            couponValue += couponCodeEntity.getParValue();
                            //设置店铺的优惠金额
                            itemDate.setCouponValue(couponCodeEntity.getParValue());
                            //店铺与优惠券的对应关系
                            StoreCouponRelation relation = new StoreCouponRelation(
                                    Long.valueOf(itemDate.getStoreid()), couponCodeEntity.getCode());
                            relationList.add(relation);
                            // Stops at the first matching store, so each coupon is applied to at
                            // most one store.
                            break;
                        }
                    }
                }
            }
        } else {
            textViewCouponCount.setText(String.format(getResources()
                    .getString(R.string.activity_order_setup_coupon_num), "0"));
        }
        // With no discount applied the money label is blanked rather than showing zero.
        if (couponValue == 0) {
            textViewCouponMoney.setText("");
        } else {
            textViewCouponMoney.setText(String.format(getResources()
                    .getString(R.string.activity_order_setup_coupon_money), String.valueOf(couponValue)));
        }
        // The total shown is the cart total minus the summed par values, e.g. 120.00 with coupons
        // of 10 and 5 shows 105.00; the cart's own total is left unchanged.
        BigDecimal total = cartViewData.getTotal();
        if (total != null) {
            total = total.subtract(new BigDecimal(couponValue));
            String str = StrUtil.getBigDecimalStringPrice(total);
            textViewTotalPrice.setText(str);
        }
        //订单中的商品数据刷新
        if (drugSortExpandableListAdapter != null) {
            drugSortExpandableListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 提交之前的检查
     */
    private boolean checkSetup() {
        // The checks run in order and stop at the first failure with its own toast: address
        // present, address region equal to the current city name, organisation chosen, payment 1
        // or 2.
        if (addressEntity == null) {
            Toast.makeText(OrderSetupActivity.this,
                    getResources().getString(R.string.activity_order_setup_address_error), Toast.LENGTH_LONG).show();
            return false;
        }
        // The address's region id is compared with the city name from CityUtils, so an address
        // whose region differs from the current city blocks submission.
        if (addressEntity != null && !addressEntity.getRegionid().equals(CityUtils.getCityName(OrderSetupActivity.this))) {
            Toast.makeText(OrderSetupActivity.this,
                    getResources().getString(R.string.error_different_city_address), Toast.LENGTH_LONG).show();
            return false;
        }

        if (siTypeEntity == null) {
            Toast.makeText(OrderSetupActivity.this,
                    getResources().getString(R.string.activity_order_setup_orgtype_error), Toast.LENGTH_LONG).show();
            return false;
        }
        if (payType != 1 && payType != 2) {
            Toast.makeText(OrderSetupActivity.this,
                    getResources().getString(R.string.activity_order_setup_payment_error), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * 如果Token为空，则生成token
     */
    private void getToken() {
        // Only fills the token when it is empty, so it stays the same for the life of this
        // instance.
        if (StrUtil.isEmpty(orderToken)) {
            orderToken = UUID.randomUUID().toString().replace("_", "");
        }
    }

    private void loadOrgData() {
        // Without a current city id the list can't be requested, so the screen shows a load error
        // and closes.
        String cityCode = CityUtils.getCityId(OrderSetupActivity.this);
        if (StrUtil.isEmpty(cityCode)) {
            Toast.makeText(OrderSetupActivity.this,
                    getResources().getString(R.string.insurance_addmod_load_error),
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        PersistentCookieStore cookieStore = new PersistentCookieStore(OrderSetupActivity.this);
        // Uses PayOnlineStoreActivity's FetchInfo service interface against the store base URL,
        // with the persisted cookie store attached.
        PayOnlineStoreActivity.FetchInfo dealInfo = new NRestAdapter<PayOnlineStoreActivity.FetchInfo>(OrderSetupActivity.this,
                HttpHelper.loadStoreHttpUrl(OrderSetupActivity.this),
                PayOnlineStoreActivity.FetchInfo.class)
                .setCookie(cookieStore).create();
        // When create() yields null nothing is loaded, and the organisation and payment method
        // stay unset.
        if (dealInfo == null) {
            return;
        }
        dealInfo.getOrgList(cityCode, new NCallback<List<SITypeEntity>>(OrderSetupActivity.this,
                new TypeReference<List<SITypeEntity>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<SITypeEntity> orgDataEntities) {
                if (orgDataEntities == null) {
                    return;
                }
                // Only the first organisation is used as the default; an empty list leaves
                // siTypeEntity null.
                if (orgDataEntities.size() > 0) {
                    updateOrgView(orgDataEntities.get(0));
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable e) {
                // Server messages are shown only for error codes from -9 to 9 with non-empty text;
                // every failure is logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(OrderSetupActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(OrderSetupActivity.class, msg);
            }
        });
    }

    /**
     * Retrofit service for this screen: the first submit posts the order body and reports
     * OrderCreateResponseData, and the overload posts to the payment-method list path and reports
     * a list of PaymentMethodEntity.
     */
    interface SubmitOrder {
        @POST("/trade/orders/v1.5.0/submit.do")
        void submit(@Body OrderRequestData data, NCallback<OrderCreateResponseData> callback);

        @POST("/paymethod/list.do")
        void submit(NCallback<List<PaymentMethodEntity>> temp);
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // 用户凭证
        PersistentCookieStore cookieStore = new PersistentCookieStore(OrderSetupActivity.this);
        SubmitOrder dealInfo =
                new NRestAdapter<SubmitOrder>(OrderSetupActivity.this, HttpHelper.loadStoreHttpUrl(OrderSetupActivity.this),
                        SubmitOrder.class)
                        .setCookie(cookieStore).create();
        if (dealInfo == null) {
            return;
        }
        // The dialog is shown before the call and hidden in both callbacks.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // createRequestData runs here, after checkSetup has passed, so addressEntity and
        // siTypeEntity are non-null when it reads them.
        dealInfo.submit(createRequestData(), new NCallback<OrderCreateResponseData>(OrderSetupActivity.this, OrderCreateResponseData.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, OrderCreateResponseData orderCreateResponseData) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null response hides the dialog but opens nothing, so the user stays on this
                // screen.
                if (null != orderCreateResponseData) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("OrderResponseDataList", (Serializable) orderCreateResponseData.getList());
                    // Online payment (2) goes to PayOnlineStoreActivity with HomeActivity passed
                    // as "activity", and offline goes to OrderResultActivity; this screen is not
                    // finished on success.
                    if (payType == 2) {
                        bundle.putSerializable("activity", HomeActivity.class);
                        intent.putExtras(bundle);
                        intent.setClass(OrderSetupActivity.this, PayOnlineStoreActivity.class);
                    } else {
                        intent.putExtras(bundle);
                        intent.setClass(OrderSetupActivity.this, OrderResultActivity.class);
                    }
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable e) {
                // On failure either the server message or a generic submit error is shown, and the
                // screen then closes.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(OrderSetupActivity.this, msg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(OrderSetupActivity.this,
                            getResources().getString(R.string.activity_order_setup_submit_error), Toast.LENGTH_LONG).show();
                }
                LogUtil.e(OrderSetupActivity.class, msg);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                finish();
            }
        });
    }

    /**
     * 构造提交订单数据
     */
    private OrderRequestData createRequestData() {
        OrderRequestData data = new OrderRequestData();
        // Delivery fields are taken from the text views filled by putAddressData rather than from
        // addressEntity, so they match what the user saw.
        data.setConsignee(textViewAddressName.getText().toString());
        // Both city and region ids are the current city id; the address's own region id goes into
        // addressCityName.
        data.setCityid(CityUtils.getCityId(OrderSetupActivity.this));
        data.setRegionid(CityUtils.getCityId(OrderSetupActivity.this));
        data.setAddress(textViewAddressAddress.getText().toString());
        data.setPhone(textViewAddressPhone.getText().toString());
        data.setZipcode("");
        data.setAddressCityName(addressEntity.getRegionid());
        List<String> itemIdList = new ArrayList<>();
        //店铺运费列表
        List<YFReponseData> storeFreight = new ArrayList<>();
        // Iterates the cart's store list, whose items are the same objects as list, so the coupon
        // values from updateCouponUsage apply here.
        for (CartStoreItemDate itemDate : cartViewData.getCartStoreList()) {
            for (CartProductListItem listItem : itemDate.getCartItemList()) {
                // Only items that are both enabled and checked are ordered.
                if (listItem.isAbled() && listItem.isCheck()) {
                    itemIdList.add(listItem.getCartitemid());
                }
            }
            //店铺运费数据
            YFReponseData data1 = new YFReponseData();
            data1.setStoreid(itemDate.getStoreid());
            data1.setYf(new BigDecimal(itemDate.getYf()));
            storeFreight.add(data1);
        }
        data.setCartItemlist(itemIdList);
        data.setStoreFreight(storeFreight);
        data.setMorgid(String.valueOf(siTypeEntity.getId()));
        data.setPaymentmethod(payType);
        // Fixed values: shipping method 1, no merchant id, no invoice and an empty zip code.
        data.setShippingmethod(1);
        data.setMerchantid(null);
        // Coupon pairs as last computed by updateCouponUsage.
        data.setStoreCouponRelationList(relationList);
        data.setGukeyaoqiu(editTextNote.getText().toString().trim());
        data.setInvoice(false);
        data.setInvoicetitle("");
        data.setOrderToken(orderToken);
        return data;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // APP Start
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // Reports the start and stop to NBSApplicationStateMonitor around the super calls; no
        // screen state changes in these callbacks.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    // APP Stop

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}

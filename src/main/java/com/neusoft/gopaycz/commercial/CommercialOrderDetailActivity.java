/*
 * Shows one commercial insurance order and lets the user call the insurer or pay. The order
 * arrives either as a serialized InsAppInfoEntity extra or as an "id" extra. With an id it is
 * fetched from the server first; otherwise the passed entity is shown at once. Both paths end in
 * putInsAppInfo, which fills the views and starts a second request for the person's account
 * balance. The pay button passes the order to PayOnlineActivity and closes this screen.
 */
package com.neusoft.gopaycz.commercial;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.DateUtil;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.base.utils.StringUtil;
import com.neusoft.gopaycz.commercial.data.InsAppInfoEntity;
import com.neusoft.gopaycz.commercial.net.CommercialNetOperate;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.payment.medicare.PayOnlineActivity;
import com.neusoft.gopaycz.siquery.data.FetchSiResult;

import java.math.BigDecimal;
import java.util.List;

import retrofit.client.Header;

public class CommercialOrderDetailActivity extends SiActivity {
    private TextView textViewTitle;
    private TextView textViewCode;

    private TextView textViewCompany;

    private TextView textViewPayPsn;
    private TextView textViewInsPsn;

    private TextView textViewAmt, textViewFee;
    private TextView textViewDate, textViewAcc;

    private RelativeLayout layoutBank;
    private TextView textViewBank;

    private RelativeLayout layoutCancel;
    private RelativeLayout layoutClaim;

    private RelativeLayout layoutPhone;
    private TextView textViewPhone;

    private TextView textViewRule1, textViewRule2;

    private TextView textViewPay;

    private TextView textViewTotalHint, textViewTotal;

    private DrugLoadingDialog loadingDialog;

    /**
     * The order being shown. It comes from the intent or is replaced by the server result. While
     * it is null, dialing and paying do nothing.
     */
    private InsAppInfoEntity insAppInfoEntity;
    /**
     * When non-empty, it takes priority over a passed entity: the order is fetched again by this
     * id.
     */
    private String insId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmcl_order_detail);
        // initView must run first, because initData can call putInsAppInfo, which writes into the
        // views.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewCode = (TextView) findViewById(R.id.textViewCode);
        textViewCompany = (TextView) findViewById(R.id.textViewCompany);
        textViewPayPsn = (TextView) findViewById(R.id.textViewPayPsn);
        textViewInsPsn = (TextView) findViewById(R.id.textViewInsPsn);
        textViewAmt = (TextView) findViewById(R.id.textViewAmt);
        textViewFee = (TextView) findViewById(R.id.textViewFee);
        textViewDate = (TextView) findViewById(R.id.textViewDate);
        textViewAcc = (TextView) findViewById(R.id.textViewAcc);
        layoutBank = (RelativeLayout) findViewById(R.id.layoutBank);
        textViewBank = (TextView) findViewById(R.id.textViewBank);
        layoutCancel = (RelativeLayout) findViewById(R.id.layoutCancel);
        layoutClaim = (RelativeLayout) findViewById(R.id.layoutClaim);
        layoutPhone = (RelativeLayout) findViewById(R.id.layoutPhone);
        textViewPhone = (TextView) findViewById(R.id.textViewPhone);
        textViewRule1 = (TextView) findViewById(R.id.textViewRule1);
        textViewRule2 = (TextView) findViewById(R.id.textViewRule2);
        textViewPay = (TextView) findViewById(R.id.textViewPay);
        textViewTotalHint = (TextView) findViewById(R.id.textViewTotalHint);
        textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        getIntentData();
        String title;
        // An id, or a passed order with status 0, gives title0; any other case gives title1. For
        // example, a passed order with status 2 and no id gets title1.
        if (StrUtil.isNotEmpty(insId)
                || (null != insAppInfoEntity && insAppInfoEntity.getOrderStatus() == 0))
            title = getResources().getString(R.string.activity_cmcl_order_title0);
        else
            title = getResources().getString(R.string.activity_cmcl_order_title1);
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }, title);
        // With an id, the views are filled later in the request callback; otherwise they are
        // filled right away.
        if (StrUtil.isNotEmpty(insId)) {
            getInsAppInfo();
        } else {
            putInsAppInfo();
        }
    }

    @Override
    protected void initEvent() {
        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        layoutClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CommercialOrderDetailActivity.this, "Claim", Toast.LENGTH_LONG).show();
            }
        });
        layoutPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeCallDial();
            }
        });
        textViewRule1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CommercialOrderDetailActivity.this, "Rule1", Toast.LENGTH_LONG).show();
            }
        });
        textViewRule2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CommercialOrderDetailActivity.this, "Rule2", Toast.LENGTH_LONG).show();
            }
        });
        // The total hint dials the insurer, just like the phone row.
        textViewTotalHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeCallDial();
            }
        });
        textViewPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payOrder();
            }
        });
    }

    /**
     * finish() does not stop onCreate, so initData still runs after it. With no entity,
     * putInsAppInfo returns early and nothing is filled.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (null == intent)
            return;
        insAppInfoEntity = (InsAppInfoEntity) intent.getSerializableExtra("InsAppInfoEntity");
        insId = intent.getStringExtra("id");
        if (null == insAppInfoEntity && StrUtil.isEmpty(insId)) {
            finish();
        }
    }

    private void putInsAppInfo() {
        if (null == insAppInfoEntity)
            return;

        // The balance request runs on its own and fills only textViewAcc when it returns.
        getSiResult();

        if (null != insAppInfoEntity.getPlan())
            textViewTitle.setText(insAppInfoEntity.getPlan().getPlanName());
        textViewCode.setText(getString(R.string.activity_cmcl_orderlist_code) + "："
                + insAppInfoEntity.getTradeOrderNo());
        textViewCompany.setText(String.format(getResources().getString(R.string.activity_cmcl_order_company),
                insAppInfoEntity.getCompanyName()));

        String payPsnName = insAppInfoEntity.getAppName();
        String payPsnCode = StringUtil.getMaskedIdNo(insAppInfoEntity.getAppIdenno());
        textViewPayPsn.setText(payPsnName + "(" + payPsnCode + ")");

        String insPsnCode = insAppInfoEntity.getInsIdenno();
        if (StrUtil.isNotEmpty(insPsnCode)) {
            // Credential type "0" uses the shared ID mask. Any other type keeps the first 2
            // characters and everything from index 7 onward; shorter numbers keep only the start.
            if (insAppInfoEntity.getInsCredtype().equals("0"))
                insPsnCode = StringUtil.getMaskedIdNo(insPsnCode);
            else if (insPsnCode.length() >= 7)
                insPsnCode = insPsnCode.substring(0, 2) + "****" + insPsnCode.substring(7);
            else
                insPsnCode = insPsnCode.substring(0, Math.min(2, insPsnCode.length())) + "****";
            textViewInsPsn.setText(insAppInfoEntity.getInsName() + "(" + insPsnCode + ")");
        } else {
            textViewInsPsn.setText(insAppInfoEntity.getInsName());
        }

        // The basic amount is shown in 万元 (units of ten thousand yuan), while the fee is in plain
        // 元.
        textViewAmt.setText(StrUtil.getBigDecimalString(insAppInfoEntity.getBasicAmount()) + "万元");
        textViewFee.setText(StrUtil.getBigDecimalString(insAppInfoEntity.getTotCost()) + "元");

        // Shows both dates in the YMD format, joined by 至, as "start至end".
        String fromDate = DateUtil.getStringByFormat(insAppInfoEntity.getBegindate(), DateUtil.dateFormatYMD);
        String endDate = DateUtil.getStringByFormat(insAppInfoEntity.getEnddate(), DateUtil.dateFormatYMD);
        textViewDate.setText(fromDate + "至" + endDate);

        // Pay type 0 hides the bank row; any other value shows the masked account number.
        if (insAppInfoEntity.getPaytype() == 0) {
            layoutBank.setVisibility(View.GONE);
        } else {
            layoutBank.setVisibility(View.VISIBLE);
            String bankNo = insAppInfoEntity.getBankAcountNo();
            // This keeps the first 4 characters and everything from index 13 onward. For example,
            // a 19-digit number shows as 4 digits, "****" and the last 6 digits. A shorter or
            // missing number is shown as it is.
            if (bankNo != null && bankNo.length() >= 13) {
                bankNo = bankNo.substring(0, 4) + "****" + bankNo.substring(13);
            }
            textViewBank.setText(bankNo);
        }

        textViewPhone.setText(insAppInfoEntity.getCompanyTel());
        // The total shows the same totCost value as the fee line.
        textViewTotal.setText(StrUtil.getBigDecimalString(insAppInfoEntity.getTotCost()) + "元");

        // The pay button appears only for payment status 0 or 1; every other status hides it.
        if (insAppInfoEntity.getPayment_status() == 0 || insAppInfoEntity.getPayment_status() == 1)
            textViewPay.setVisibility(View.VISIBLE);
        else
            textViewPay.setVisibility(View.GONE);
    }

    /**
     * ACTION_DIAL opens the dialer with the insurer's number filled in; the user still has to
     * place the call.
     */
    private void makeCallDial() {
        if (null != insAppInfoEntity) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + insAppInfoEntity.getCompanyTel()));
            startActivity(intent);
        }
    }

    /**
     * The request goes out with the cookies held in PersistentCookieStore. If no client can be
     * built, it returns quietly and leaves the screen unfilled.
     */
    private void getInsAppInfo() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        CommercialNetOperate operate = new NRestAdapter<CommercialNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this), CommercialNetOperate.class).setCookie(cookieStore).create();
        if (operate == null) {
            return;
        }
        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        operate.getOrderInfo(insId, new NCallback<InsAppInfoEntity>(this, new TypeReference<InsAppInfoEntity>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, InsAppInfoEntity data) {
                // A null result leaves the views as they were, but the dialog is still hidden.
                if (data != null) {
                    insAppInfoEntity = data;
                    putInsAppInfo();
                }
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int rawStatusCode, String rawMessage,
                    Throwable throwable) {
                // Same rule as elsewhere: only raw codes from -9 to 9 with a message become a
                // toast, and every failure is logged.
                if (rawStatusCode > -10 && rawStatusCode < 10 && StrUtil.isNotEmpty(rawMessage)) {
                    Toast.makeText(CommercialOrderDetailActivity.this, rawMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(CommercialOrderDetailActivity.class, rawMessage);
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Looks up person info by the order's card id and shows the account balance. When no client
     * can be built, it shows the list_empty toast instead.
     */
    private void getSiResult() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        FetchSiResult operate = new NRestAdapter<FetchSiResult>(this,
                HttpHelper.loadBaseHttpUrl(this), FetchSiResult.class).setCookie(cookieStore).create();
        if (operate == null) {
            showToast(getResources().getString(R.string.list_empty));
            return;
        }
        // When reached from getInsAppInfo's success path, the dialog is already showing, so this
        // step is skipped. That caller then hides the dialog right away, so the balance can arrive
        // with no dialog on screen.
        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        operate.getSiInfo(insAppInfoEntity.getMgwCardid(), new NCallback<PersonInfoEntity>(this,
                new TypeReference<PersonInfoEntity>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity data) {
                // A null result, a null account or a non-numeric account makes new BigDecimal
                // throw; all of these are caught as RuntimeException and shown as 未知. A value of
                // "12.5" is formatted by getBigDecimalStringPrice and gets 元 appended.
                try {
                    textViewAcc.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(data.getAccount())) + "元");
                } catch (RuntimeException e) {
                    textViewAcc.setText("未知");
                }
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int rawStatusCode, String rawMessage,
                    Throwable throwable) {
                textViewAcc.setText("未知");
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Hands the payment screen the unified order id, the business-insurance order type, the card
     * id, the order number as "sn", HomeActivity as the "activity" extra, and the whole entity.
     * finish() drops this screen, so backing out of payment does not return here.
     */
    private void payOrder() {
        if (null != insAppInfoEntity) {
            Intent intent = new Intent();
            intent.setClass(this, PayOnlineActivity.class);
            intent.putExtra("orderId", insAppInfoEntity.getUnifiedOrderId());
            intent.putExtra("orderType", OrderType.businessInsurance);
            intent.putExtra("PersonInfoId", insAppInfoEntity.getMgwCardid());
            intent.putExtra("hosId", "hosId");
            intent.putExtra("sn", insAppInfoEntity.getOrderNo());
            intent.putExtra("activity", HomeActivity.class);
            intent.putExtra("insAppInfoEntity", insAppInfoEntity);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Posts the current order to the pay callback, so insAppInfoEntity must already be set. A
     * non-null reply shows the success dialog, and failures follow the same toast-and-log rule.
     */
    private void submitApply() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        CommercialNetOperate operate = new NRestAdapter<CommercialNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this), CommercialNetOperate.class).setCookie(cookieStore).create();
        if (operate == null) {
            return;
        }
        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        operate.payCallback(insAppInfoEntity, new NCallback<InsAppInfoEntity>(this, new TypeReference<InsAppInfoEntity>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, InsAppInfoEntity data) {
                if (data != null) {
                    showSuccessDialog();
                }
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int rawStatusCode, String rawMessage,
                    Throwable throwable) {
                if (rawStatusCode > -10 && rawStatusCode < 10 && StrUtil.isNotEmpty(rawMessage)) {
                    Toast.makeText(CommercialOrderDetailActivity.this, rawMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(CommercialOrderDetailActivity.class, rawMessage);
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so confirming is the only way out, and confirming also
     * closes this screen.
     */
    private void showSuccessDialog() {
        new MaterialDialog.Builder(this).title(R.string.prompt_alert)
                .content(getResources().getString(R.string.activity_cmcl_order_success))
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .cancelable(false)
                .show();
    }
}

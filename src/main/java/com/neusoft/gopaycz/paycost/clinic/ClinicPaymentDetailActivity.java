package com.neusoft.gopaycz.paycost.clinic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.global.Urls;
import com.neusoft.gopaycz.paycost.clinic.data.HisBalanceInfoEntity;

import java.math.BigDecimal;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 门诊缴费订单详情，按订单号（"id"）从服务器读取
 */
public class ClinicPaymentDetailActivity extends SiActivity {

    interface DetailNetOperate {
        @POST(Urls.url_paycost_clinic_info)
        void getDetail(@Path("id") String id, NCallback<HisBalanceInfoEntity> callback);
    }

    private TextView textViewHosName, textViewStatus, textViewSn, textViewPerson, textViewDept, textViewDate,
            textViewTotal, textViewPubCost, textViewPayCost, textViewOwnCost;
    private DrugLoadingDialog loadingDialog;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_payment_detail);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewHosName = findViewById(R.id.textViewHosName);
        textViewStatus = findViewById(R.id.textViewStatus);
        textViewSn = findViewById(R.id.textViewSn);
        textViewPerson = findViewById(R.id.textViewPerson);
        textViewDept = findViewById(R.id.textViewDept);
        textViewDate = findViewById(R.id.textViewDate);
        textViewTotal = findViewById(R.id.textViewTotal);
        textViewPubCost = findViewById(R.id.textViewPubCost);
        textViewPayCost = findViewById(R.id.textViewPayCost);
        textViewOwnCost = findViewById(R.id.textViewOwnCost);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }, getString(R.string.clinic_detail_title));
        id = getIntent().getStringExtra("id");
        if (StrUtil.isEmpty(id)) {
            finish();
            return;
        }
        loadDetail();
    }

    @Override
    protected void initEvent() {
    }

    private void loadDetail() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        DetailNetOperate operate = new NRestAdapter<DetailNetOperate>(this, HttpHelper.loadBaseHttpUrl(this),
                DetailNetOperate.class).setCookie(cookieStore).create();
        if (operate == null) {
            return;
        }
        loadingDialog.showLoading(null);
        operate.getDetail(id, new NCallback<HisBalanceInfoEntity>(this, HisBalanceInfoEntity.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, HisBalanceInfoEntity data) {
                loadingDialog.hideLoading();
                if (data != null) {
                    putDetail(data);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage,
                                  Throwable throwable) {
                loadingDialog.hideLoading();
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(ClinicPaymentDetailActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(ClinicPaymentDetailActivity.class, errorMessage);
            }
        });
    }

    private void putDetail(HisBalanceInfoEntity data) {
        textViewHosName.setText(data.getHosName());
        textViewStatus.setText(data.getPaymentStatus() == 0 ? R.string.pay_status_unpaid
                : data.getPaymentStatus() == 1 ? R.string.pay_status_si_paid : R.string.pay_status_paid);
        textViewSn.setText(data.getSn());
        textViewPerson.setText(data.getPersonName());
        textViewDept.setText(data.getDeptName());
        textViewDate.setText(data.getCreateTime());
        textViewTotal.setText(yuan(data.getTotCost()));
        textViewPubCost.setText(yuan(data.getPubCost()));
        textViewPayCost.setText(yuan(data.getPayCost()));
        textViewOwnCost.setText(yuan(data.getOwnCost()));
    }

    private String yuan(BigDecimal amount) {
        return getString(R.string.order_detail_yuan, StrUtil.getBigDecimalStringPrice(amount));
    }
}

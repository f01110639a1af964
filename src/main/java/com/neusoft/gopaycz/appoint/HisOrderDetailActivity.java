/*
 * Base screen for a hospital order detail. Subclasses supply the layout, title, Retrofit interface
 * class, entity class, the request call and the way the result is shown. onCreate sets the
 * subclass layout and then binds the shared text views, so each subclass layout needs all ten ids.
 * initData then sets the action bar, reads the "id" extra and starts loadDetail. loadDetail shows
 * a loading dialog and calls the subclass getDetail; the callback hides the dialog and either
 * hands non-null data to putDetail or reports the error.
 */
package com.neusoft.gopaycz.appoint;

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

import java.math.BigDecimal;
import java.util.List;

import retrofit.client.Header;

/**
 * 医院订单详情（挂号、门诊缴费），按订单号（"id"）从服务器读取；N 为查询接口，T 为订单实体
 */
public abstract class HisOrderDetailActivity<N, T> extends SiActivity {

    protected TextView textViewHosName, textViewStatus, textViewSn, textViewPerson, textViewDept,
            textViewDate, textViewTotal, textViewPubCost, textViewPayCost, textViewOwnCost;
    /**
     * Created in initView and shown only while a detail request is in flight.
     */
    private DrugLoadingDialog loadingDialog;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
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
        }, getString(titleId()));
        id = getIntent().getStringExtra("id");
        // A missing or empty id closes the screen before any request is made, so putDetail never
        // runs.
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
        // The interface is built against the base server URL, with persistent cookies attached to
        // the request.
        N operate = new NRestAdapter<N>(this, HttpHelper.loadBaseHttpUrl(this), netClass())
                .setCookie(cookieStore).create();
        // Null means there is no network, and create() has already shown a toast. The dialog has
        // not been shown yet, so nothing needs hiding.
        if (operate == null) {
            return;
        }
        loadingDialog.showLoading(null);
        getDetail(operate, id, new NCallback<T>(this, entityClass()) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, T data) {
                // The dialog is hidden first on both paths so it cannot stay up. An empty body
                // gives null data and leaves the views blank.
                loadingDialog.hideLoading();
                if (data != null) {
                    putDetail(data);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage,
                                  Throwable throwable) {
                loadingDialog.hideLoading();
                // Only codes from -9 to 9 that carry a message are shown. The network code -10,
                // the parse code 10 and plain HTTP status codes fall outside this range and are
                // only logged. For example, body {"code":3,"msg":"..."} shows a toast, but a bare
                // HTTP 500 does not.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(HisOrderDetailActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(HisOrderDetailActivity.this.getClass(), errorMessage);
            }
        });
    }

    /** 支付状态：0未支付，1医保已支付，其他已支付 */
    protected void putStatus(int paymentStatus) {
        textViewStatus.setText(paymentStatus == 0 ? R.string.pay_status_unpaid
                : paymentStatus == 1 ? R.string.pay_status_si_paid : R.string.pay_status_paid);
    }

    /**
     * Formats the amount with StrUtil and places it into the order_detail_yuan string resource.
     */
    protected String yuan(BigDecimal amount) {
        return getString(R.string.order_detail_yuan, StrUtil.getBigDecimalStringPrice(amount));
    }

    protected abstract int layoutId();

    protected abstract int titleId();

    protected abstract Class<N> netClass();

    protected abstract Class<T> entityClass();

    /**
     * Must start the request on the given interface and pass the callback on unchanged, because
     * that callback hides the dialog and calls putDetail.
     */
    protected abstract void getDetail(N operate, String id, NCallback<T> callback);

    /**
     * Called on the main thread with non-null data. It may use the protected text views and the
     * putStatus and yuan helpers.
     */
    protected abstract void putDetail(T data);
}

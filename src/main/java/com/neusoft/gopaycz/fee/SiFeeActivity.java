/*
 * Serves as the fee entry page with three tappable rows. The resident and flexible rows open their
 * own activities directly. The history row and the action bar's right button both call getHistory,
 * which posts to the fee history endpoint with the persisted cookies and, on a non-null reply,
 * opens FeeWebViewActivity with a title and the returned FeeAuthData. A loading dialog covers the
 * request and is hidden in both callbacks.
 */
package com.neusoft.gopaycz.fee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.fee.data.FeeAuthData;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

import java.util.List;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 社保费用入口页
 */
public class SiFeeActivity extends SiActivity {

    private RelativeLayout layoutResident;
    private RelativeLayout layoutFlexible;
    private RelativeLayout layoutHistory;

    /**
     * Created in initView and shared by every getHistory call.
     */
    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_fee);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        layoutResident = (RelativeLayout) findViewById(R.id.layoutResident);
        layoutFlexible = (RelativeLayout) findViewById(R.id.layoutFlexible);
        layoutHistory = (RelativeLayout) findViewById(R.id.layoutHistory);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // The right action bar button and the history row both go through getHistory.
        SiActionBar.getTitleBackButtonActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes directly, without setting a result.
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHistory();
            }
        }, getResources().getString(R.string.activity_si_fee_history), getResources().getString(R.string.activity_si_fee_title));
    }

    @Override
    protected void initEvent() {
        layoutResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SiFeeActivity.this, FeeResidentActivity.class);
                startActivity(intent);
            }
        });

        layoutFlexible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SiFeeActivity.this, FeeFlexibleActivity.class);
                startActivity(intent);
            }
        });

        layoutHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHistory();
            }
        });
    }

    /**
     * 获取历史数据url
     */
    public void getHistory() {

        // The persisted cookie store is attached so this request uses the stored cookies.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        SiFeeActivity.NetOperate netOperate = new NRestAdapter<SiFeeActivity.NetOperate>(
                this, HttpHelper.loadBaseHttpUrl(this), SiFeeActivity.NetOperate.class)
                .setCookie(cookieStore)
                .create();

        // If no service can be built, nothing happens; the dialog has not been shown yet, so
        // nothing is left on screen.
        if (netOperate == null) {
            return;
        }

        if (loadingDialog != null) {
            if (!loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
        }

        netOperate.getFeeHistoryUrl(new NCallback<FeeAuthData>(
                this, new TypeReference<FeeAuthData>() {
        }) {
            @Override
            public void onSuccess(int i, List<Header> list, FeeAuthData feeAuthData) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }
                // A null reply hides the dialog and opens nothing.
                if (feeAuthData != null) {
                    Intent intent = new Intent();
                    intent.putExtra("TITLE", getString(R.string.activity_si_fee_history));
                    // The whole reply goes to the web page as the "DATA" extra, which requires
                    // FeeAuthData to be Serializable or Parcelable.
                    intent.putExtra("DATA", feeAuthData);
                    intent.setClass(SiFeeActivity.this, FeeWebViewActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int i, List<Header> list, int errorCode, String errorMessage, Throwable throwable) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }
                // Only codes from -9 to 9 with a non-empty message produce a toast; every failure
                // is logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(SiFeeActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(SiFeeActivity.class, errorMessage);
            }
        });
    }

    /**
     * All four endpoints are POSTs that reply with FeeAuthData; the flexible and resident calls
     * also send a FeeAuthData as the request body, and only getFeeHistoryUrl is called from this
     * class.
     */
    public interface NetOperate {

        @POST("/feeCost/v1.0/getFeeFlexibleUrl.do")
        void getFeeFlexibleUrl(@Body FeeAuthData feeAuthData, NCallback<FeeAuthData> netCallback);

        @POST("/feeCost/v1.0/getFeeHistoryUrl.do")
        void getFeeHistoryUrl(NCallback<FeeAuthData> netCallback);

        @POST("/feeCost/v1.0/getFeeOrderHistoryUrl.do")
        void getFeeOrderUrl(NCallback<FeeAuthData> netCallback);

        @POST("/feeCost/v1.0/getFeeResidentUrl.do")
        void getResidentUrl(@Body FeeAuthData feeAuthData, NCallback<FeeAuthData> netCallback);
    }
}

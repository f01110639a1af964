/*
 * Collects a cardholder's name, ID number, bank card number and phone, then runs a three-step
 * server and identity-check flow to enable a card. A button click validates the form and copies
 * the trimmed inputs into fields. doVerify sends them to the verify endpoint, and only an "OK"
 * reply leads to getSignature, which fetches a signature and opens the auth SDK's main page. When
 * the SDK reports success, doEnable resends the same data plus the returned token to the enable
 * endpoint, and an "OK" there opens SiCardActivationSuccessActivity and closes this screen. One
 * shared loading dialog spans these steps and is hidden on the failure branches and on resume.
 */
package com.neusoft.gopaycz.siactivation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import com.neusoft.gopaycz.function.actionbar.SiToolBar;
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.siactivation.data.PersonRemoteDto;
import com.neusoft.gopaycz.siactivation.net.SiCardActivationNetOperate;
import com.neusoft.gopaycz.tenauth.net.TencentAuthNetOperate;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.callback.IdentityCallback;

import java.util.List;

import retrofit.client.Header;

public class SiCardActivationActivity extends SiActivity {

    private EditText editTextName;
    private EditText editTextIdCardNo;
    private EditText editTextBankNo;
    private EditText editTextPhone;
    private Button buttonActive;

    /**
     * Single loading dialog shared by all three requests; each show is guarded by isShow, so a
     * dialog left open after verify is not shown a second time by getSignature or doEnable.
     */
    private DrugLoadingDialog loadingDialog;

    /**
     * Trimmed form values, captured by checkRequired on each valid submit; doVerify and doEnable
     * both build their request from them, so they must be set before either runs.
     */
    private String name;
    private String idCardNo;
    private String bankNo;
    private String phone;

    // onCreate - 方法
    // --------------------------------------------------------------------------------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_card_activation);

        // initView must run before initEvent, because the click listener set there reads
        // buttonActive and the edit texts that initView assigns.
        this.initView();
        this.initData();
        this.initEvent();
    }

    // initView() - 方法
    // --------------------------------------------------------------------------------------------------------------//
    @Override
    protected void initView() {
        this.editTextName = (EditText) this.findViewById(R.id.editTextName);
        this.editTextIdCardNo = (EditText) this.findViewById(R.id.editTextIDCard);
        this.editTextBankNo = (EditText) this.findViewById(R.id.editTextBankNo);
        this.editTextPhone = (EditText) this.findViewById(R.id.editTextPhone);
        this.buttonActive = (Button) this.findViewById(R.id.buttonActive);

        this.loadingDialog = DrugLoadingDialog.createProgrssDialog(this);

        // Initialises the auth SDK singleton with a service URL, an app identifier and this app's
        // package name taken from the R class; this has to happen before startMainPage is called
        // in getSignature.
        AuthSDKApi.getInstance().init(this,"https://iauth.wecity.qq.com/new/cgi-bin/","YOUR_APP_ID",R.class.getPackage().getName());
    }

    // initData() - 方法
    // --------------------------------------------------------------------------------------------------------------//
    @Override
    protected void initData() {

        // The toolbar's back arrow goes through onBackPressed, so it behaves the same as the
        // system back key.
        Toolbar toolbar = SiToolBar.getTitleAndBackToolBar((Toolbar) this.findViewById(R.id.toolbar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SiCardActivationActivity.this.onBackPressed();
            }
        }, this.getResources().getString(R.string.activity_si_card_activation_title));
        this.setSupportActionBar(toolbar);
    }

    // initEvent() - 方法
    // --------------------------------------------------------------------------------------------------------------//
    @Override
    protected void initEvent() {
        this.buttonActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed check only shows a toast for the first empty field; no request is sent.
                if (checkRequired()) {
                    doVerify();
                }
            }
        });
    }

    /**
     * Checks the fields in a fixed order (name, ID, bank number, phone) and stops at the first
     * whose trimmed text is empty, so a name of three spaces fails here. Only when all four pass
     * are the trimmed values stored, so the previous values stay as they were after a failed
     * check.
     */
    private boolean checkRequired() {

        if (this.editTextName != null) {
            if (this.editTextName.getText().toString().trim().isEmpty()) {
                Toast.makeText(SiCardActivationActivity.this, R.string.activity_si_card_activation_form_name_hint, Toast.LENGTH_LONG).show();
                return false;
            }
        }

        if (this.editTextIdCardNo != null) {
            if (this.editTextIdCardNo.getText().toString().trim().isEmpty()) {
                Toast.makeText(SiCardActivationActivity.this, R.string.activity_si_card_activation_form_idcard_hint, Toast.LENGTH_LONG).show();
                return false;
            }
        }

        if (this.editTextBankNo != null) {
            if (this.editTextBankNo.getText().toString().trim().isEmpty()) {
                Toast.makeText(SiCardActivationActivity.this, R.string.activity_si_card_activation_form_bankno_hint, Toast.LENGTH_LONG).show();
                return false;
            }
        }

        if (this.editTextPhone != null) {
            if (this.editTextPhone.getText().toString().trim().isEmpty()) {
                Toast.makeText(SiCardActivationActivity.this, R.string.activity_si_card_activation_form_phone_hint, Toast.LENGTH_LONG).show();
                return false;
            }
        }

        this.name = this.editTextName.getText().toString().trim();
        this.idCardNo = this.editTextIdCardNo.getText().toString().trim();
        this.bankNo = this.editTextBankNo.getText().toString().trim();
        this.phone = this.editTextPhone.getText().toString().trim();

        return true;
    }

    // doVerify() - 方法
    // --------------------------------------------------------------------------------------------------------------//
    private void doVerify() {
        // Sends the form data to the verify endpoint with a persistent cookie store, so cookies
        // saved by earlier requests go along. If the adapter cannot be created, it returns with no
        // dialog and no message.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        // 创建代理
        SiCardActivationNetOperate netOp = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), SiCardActivationNetOperate.class).setCookie(myCookieStore).create();
        if (netOp == null) {
            return;
        }

        PersonRemoteDto si = new PersonRemoteDto();
        // doEnable sends the same type code.
        si.setSiType("320400001");
        si.setName(this.name);
        si.setIdNo(this.idCardNo);
        si.setBankCardNo(this.bankNo);
        si.setPhone(this.phone);

        // On an OK reply the dialog is left open, so it keeps covering the signature request that
        // follows.
        if ((this.loadingDialog != null) && !this.loadingDialog.isShow()) {
            this.loadingDialog.showLoading(null);
        }
        // 请求接口
        netOp.verify(si, new NCallback<String>(SiCardActivationActivity.this, new TypeReference<String>() {
        }) {

                    @Override
                    public void onSuccess(final int statusCode, final List<Header> headers, final String data) {
                    // Only the exact string OK moves on; any other body, including null, just
                    // hides the dialog without telling the user anything.
                    if ("OK".equals(data)) {
                        startAuthenticate(null);
                    } else {
                        if ((SiCardActivationActivity.this.loadingDialog != null) && SiCardActivationActivity.this.loadingDialog.isShow()) {
                            SiCardActivationActivity.this.loadingDialog.hideLoading();
                        }
                    }
                    }

                    @Override
                    public void onFailure(final int statusCode, final List<Header> headers, final int errorCode, final String strMessage, final Throwable throwable) {
                        // A toast appears only for error codes from -9 to 9 that come with a
                        // non-empty message; every failure is logged either way.
                        if ((errorCode > -10) && (errorCode < 10) && StrUtil.isNotEmpty(strMessage)) {
                            Toast.makeText(SiCardActivationActivity.this, strMessage, Toast.LENGTH_LONG).show();
                        }

                        LogUtil.e(HomeActivity.class, strMessage);
                    if ((SiCardActivationActivity.this.loadingDialog != null) && SiCardActivationActivity.this.loadingDialog.isShow()) {
                        SiCardActivationActivity.this.loadingDialog.hideLoading();
                    }
                    }
                }

        );
    }

    /**
     * Passes its intent, which is null when called from doVerify, through getSignature to the
     * SDK's startMainPage, and asks for the appauth signature type.
     */
    private void startAuthenticate(Intent intent) {
        // 1.商户请求后台获取签名
        getSignature(intent, "appauth");
    }

    //获取签名
    public void getSignature(final Intent intent, String type) {
        // Fetches a signature from the server, here without the cookie store, and then opens the
        // SDK page with it. A null reply body hides the dialog and asks the user to retry.
        TencentAuthNetOperate netOp = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), TencentAuthNetOperate.class).create();//创建代理
        if (netOp == null) {
            return;
        }

        if ((this.loadingDialog != null) && !this.loadingDialog.isShow()) {
            this.loadingDialog.showLoading(null);
        }
        netOp.getSignature("0", type, new NCallback<String>(SiCardActivationActivity.this, new TypeReference<String>() {
                }) {
                    @Override
                    public void onSuccess(final int statusCode, final List<Header> headers, final String data) {
                        //1. 商户从后台获取签名
                        String sign = data;
                        if (sign != null) {
                            // The callback runs when the SDK page returns; by then onResume may
                            // already have hidden the loading dialog.
                            AuthSDKApi.getInstance().startMainPage(SiCardActivationActivity.this, intent, sign, new IdentityCallback() {
                                @Override
                                public void onIdentityResult(Intent intent) {
                                    // The token and status come from the result intent's extras; a
                                    // missing status counts as failure, so in that case doEnable
                                    // is never called.
                                    String token = intent.getStringExtra("extra_token");
                                    boolean success = intent.getBooleanExtra("extra_identity_status", false);
                                    if (success) {
                                        //认证通过
                                        doEnable(token);
                                    } else {
                                        // 认证失败
                                        if ((SiCardActivationActivity.this.loadingDialog != null) && SiCardActivationActivity.this.loadingDialog.isShow()) {
                                            SiCardActivationActivity.this.loadingDialog.hideLoading();
                                        }

                                        // Shows a modal alert with the face-comparison failure
                                        // text, and the user must press confirm to close it.
                                        SiCardActivationActivity.this.showErrorResult("人脸比对验证失败");
                                    }
                                }
                            });
                        } else {
                            // 签名获取失败
                            if ((loadingDialog != null) && loadingDialog.isShow()) {
                                loadingDialog.hideLoading();
                            }
                            Toast.makeText(SiCardActivationActivity.this, "请求失败，请重试", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode, final List<Header> headers, final int errorCode, final String strMessage, final Throwable throwable) {
                        if ((errorCode > -10) && (errorCode < 10) && StrUtil.isNotEmpty(strMessage)) {
                            Toast.makeText(SiCardActivationActivity.this, strMessage, Toast.LENGTH_LONG).show();
                        }

                        LogUtil.e(HomeActivity.class, strMessage);
                        if ((SiCardActivationActivity.this.loadingDialog != null) && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                }

        );
    }

    //错误结果提示
    private void showErrorResult(String errMsg) {
        // The alert is not cancelable, so neither the back key nor a tap outside dismisses it;
        // only the confirm button does.
        new MaterialDialog.Builder(this)
                .title(R.string.prompt_alert)
                .content(errMsg)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * Sends the enable request with the SDK token added to the stored form data. The button is
     * relabelled and disabled first so the flow cannot be started twice while it runs, and each
     * exit path (no adapter, success, failure) restores its label and state.
     */
    private void doEnable(String token) {
        buttonActive.setText("开卡中，请等待");
        buttonActive.setEnabled(false);
        buttonActive.setClickable(false);

        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        // 创建代理
        SiCardActivationNetOperate netOp = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), SiCardActivationNetOperate.class).setCookie(myCookieStore).create();
        // With no adapter, the button is restored at once and nothing is shown, since no request
        // was made.
        if (netOp == null) {
            buttonActive.setText(R.string.activity_si_card_activation_active);
            buttonActive.setEnabled(true);
            buttonActive.setClickable(true);
            return;
        }

        PersonRemoteDto si = new PersonRemoteDto();
        si.setSiType("320400001");
        // Unlike the verify request, this one carries the token returned by the identity SDK.
        si.setToken(token);
        si.setName(this.name);
        si.setIdNo(this.idCardNo);
        si.setBankCardNo(this.bankNo);
        si.setPhone(this.phone);

        if ((this.loadingDialog != null) && !this.loadingDialog.isShow()) {
            this.loadingDialog.showLoading(null);
        }
        // 请求接口
        netOp.enable(si, new NCallback<String>(SiCardActivationActivity.this, new TypeReference<String>() {
                }) {

                    @Override
                    public void onSuccess(final int statusCode, final List<Header> headers, final String data) {

                        buttonActive.setText(R.string.activity_si_card_activation_active);
                        buttonActive.setEnabled(true);
                        buttonActive.setClickable(true);

                        if ((SiCardActivationActivity.this.loadingDialog != null) && SiCardActivationActivity.this.loadingDialog.isShow()) {
                            SiCardActivationActivity.this.loadingDialog.hideLoading();
                        }

                        // Only an OK body counts as success. The success screen opens and this
                        // activity finishes, so back does not return to the form. Any other body
                        // keeps the user on the form with a toast.
                        if ("OK".equals(data)) {
                            // 开卡成功
                            Intent intent = new Intent(SiCardActivationActivity.this, SiCardActivationSuccessActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // 开卡失败
                            Toast.makeText(SiCardActivationActivity.this, "抱歉，社保卡社保功能启用失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode, final List<Header> headers, final int errorCode, final String strMessage, final Throwable throwable) {

                        buttonActive.setText(R.string.activity_si_card_activation_active);
                        buttonActive.setEnabled(true);
                        buttonActive.setClickable(true);

                        // Unlike the verify and signature failures, the message here is shown
                        // whatever the error code.
                        Toast.makeText(SiCardActivationActivity.this, strMessage, Toast.LENGTH_LONG).show();

                        LogUtil.e(HomeActivity.class, strMessage);
                        if ((SiCardActivationActivity.this.loadingDialog != null) && SiCardActivationActivity.this.loadingDialog.isShow()) {
                            SiCardActivationActivity.this.loadingDialog.hideLoading();
                        }
                    }
                }

        );
    }

    @Override
    protected void onResume() {
        // Hides a dialog still open on return, for example from the SDK page, before the base
        // class resumes.
        if ((this.loadingDialog != null) && this.loadingDialog.isShow()) {
            this.loadingDialog.hideLoading();
        }
        super.onResume();
    }
}

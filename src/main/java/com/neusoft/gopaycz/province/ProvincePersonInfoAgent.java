/*
 * Fetches the provincial platform's personal basic information and reports the result through
 * three abstract callbacks that a subclass implements. getData clears the refresh flag and calls
 * getPersonInfo. If a reply has no extension data, control goes to refreshJsToken, which saves a
 * new token pair and calls getPersonInfo again, so each getData allows at most one refresh round.
 * The loading dialog and the tokenRefreshed flag are shared by every request in that chain. A
 * missing or expired refresh token clears the login info and ends in onTokenInvalid; other
 * failures are toasted and logged, then passed to onGetDataError.
 */
package com.neusoft.gopaycz.province;

import android.content.Context;
import android.widget.Toast;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.function.account.AccountUnify;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.province.data.BaseUserProv;
import com.neusoft.gopaycz.province.data.LoginDataProv;

import java.util.List;

import retrofit.client.Header;

/**
 * 获取省平台个人基本信息
 */
public abstract class ProvincePersonInfoAgent {
    /**
     * Every adapter, cookie store, string lookup and toast in both requests and their callbacks
     * goes through this context.
     */
    private Context context;
    /**
     * One dialog serves both the info request and the refresh request; each show is guarded by
     * isShow, so the refresh-then-refetch chain never shows it a second time while it is open.
     */
    private DrugLoadingDialog loadingDialog;
    /**
     * Set before the first refresh, so the refetch that follows finds it true and calls
     * onTokenInvalid instead of refreshing again.
     */
    private boolean tokenRefreshed;

    public ProvincePersonInfoAgent(Context context) {
        this.context = context;
        this.loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
    }

    /**
     * Resetting the flag here gives each getData call its own single refresh; without it, a second
     * call on the same instance would skip the refresh and go straight to onTokenInvalid.
     */
    public void getData() {
        tokenRefreshed = false;
        getPersonInfo();
    }

    private void getPersonInfo() {
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        AccountUnify platformUnify = new NRestAdapter<>(context,
                HttpHelper.loadBaseHttpUrl(context), AccountUnify.class)
                .setCookie(myCookieStore).create();
        // If the adapter can't be built, the method returns before the dialog appears, and no
        // subclass callback fires.
        if (platformUnify == null) return;

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        platformUnify.jsPlatformPersonInfo(new NCallback<BaseUserProv>(context, BaseUserProv.class) {
            @Override
            public void onSuccess(int statusCode,
                                  List<Header> headers, BaseUserProv baseUserProv) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (baseUserProv != null) {
                    // Trace when extension is null on both tries: the first pass sets
                    // tokenRefreshed and refreshes; the refresh succeeds and calls getPersonInfo;
                    // the second null extension finds the flag set and calls onTokenInvalid.
                    if (baseUserProv.getExtension() != null) {
                        // 成功获取省平台个人基本信息
                        onGetDataSuccess(baseUserProv);
                    } else if (!tokenRefreshed) {
                        // 无个人信息时刷新token后重试
                        tokenRefreshed = true;
                        refreshJsToken();
                    } else {
                        onTokenInvalid();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode,
                                  List<Header> headers, int code, String message, Throwable e) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // The message is toasted and logged before the subclass receives the same values
                // through onGetDataError.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                LogUtil.e("ProvincePersonInfoAgent", message);
                onGetDataError(statusCode, headers, code, message, e);
            }

        });
    }

    private void refreshJsToken() {
        // With an empty stored refresh token no refresh request is sent; the login info is cleared
        // and the subclass is told the token is invalid.
        String refreshToken = LoginModel.readJsRefreshToken();
        if (StrUtil.isEmpty(refreshToken)) {
            // 不进入登录界面，由子类自行处理
            LoginModel.Instance(context).clearLoginInfo();
            Toast.makeText(context, context.getString(R.string.js_platform_token_cached_null), Toast.LENGTH_LONG)
                    .show();
            onTokenInvalid();
            return;
        }

        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        AccountUnify platformUnify = new NRestAdapter<>(context,
                HttpHelper.loadBaseHttpUrl(context), AccountUnify.class)
                .setCookie(myCookieStore).create();
        if (platformUnify == null) return;

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        platformUnify.jsPlatformRefreshToken(refreshToken, new NCallback<LoginDataProv>(context, LoginDataProv.class) {
            @Override
            public void onSuccess(int statusCode,
                                  List<Header> headers, LoginDataProv loginDataProv) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                if (loginDataProv != null) {
                    String accessToken = loginDataProv.getAccessToken();
                    String refreshTokenBack = loginDataProv.getRefreshToken();
                    // Nothing is saved unless both returned tokens are non-empty; if either is
                    // empty, the login info is cleared and the chain ends in onTokenInvalid.
                    if (StrUtil.isEmpty(accessToken) || StrUtil.isEmpty(refreshTokenBack)) {
                        LoginModel.Instance(context).clearLoginInfo();
                        Toast.makeText(context, context.getString(R.string.js_platform_refresh_back_token_null),
                                Toast.LENGTH_LONG).show();
                        onTokenInvalid();
                    } else {
                        // A successful refresh starts one more full fetch, which ends in
                        // onTokenInvalid if extension is still null.
                        LoginModel.saveJsTokens(accessToken, refreshTokenBack);
                        getPersonInfo();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode,
                                  List<Header> headers, int code, String message, Throwable e) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // The failure is classified by comparing message text with a string resource, so
                // only a message exactly equal to that localized text counts as an expired refresh
                // token; any other message goes to onGetDataError.
                if (context.getString(R.string.js_platform_refresh_token_expired).equals(message)) {
                    LoginModel.Instance(context).clearLoginInfo();
                    Toast.makeText(context, context.getString(R.string.js_platform_token_expired_prompt),
                            Toast.LENGTH_LONG).show();
                    onTokenInvalid();
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    LogUtil.e("ProvincePersonInfoAgent", message);
                    onGetDataError(statusCode, headers, code, message, e);
                }
            }
        });
    }

    /**
     * 成功获取省平台个人基本信息后回调
     */
    protected abstract void onGetDataSuccess(BaseUserProv baseUserProv);

    /**
     * 获取个人信息失败回调
     */
    protected abstract void onGetDataError(int statusCode, List<Header> headers, int code, String message, Throwable e);

    /**
     * token过期回调
     */
    protected abstract void onTokenInvalid();

}

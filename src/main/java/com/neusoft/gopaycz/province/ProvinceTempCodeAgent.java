/*
 * Requests a temporary function code from the provincial platform for the function type and code
 * given to the constructor, and passes the resulting code string to onGetDataSuccess. getData
 * hands getTempFuncCode to LoginManager.run as the execute step of a LoginAgent. getTempFuncCode
 * sends the stored access token; an empty token, or a failure whose message marks the access token
 * as expired, sends control to refreshJsToken. A successful refresh saves the new token pair and
 * calls getTempFuncCode again, with the same loading dialog. Refresh problems clear the login info
 * and call onTokenInvalid, and other failures are toasted, logged and passed to onGetDataError.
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
import com.neusoft.gopaycz.function.account.LoginAgent;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.province.data.GgfwTempFunctionCode;
import com.neusoft.gopaycz.province.data.LoginDataProv;
import com.neusoft.gopaycz.province.data.TempCodeProv;

import java.util.List;

import retrofit.client.Header;

/**
 * 生成省平台临时功能码
 */
public abstract class ProvinceTempCodeAgent {
    private Context context;
    private DrugLoadingDialog loadingDialog;
    /**
     * Copied into every request body together with functionCode.
     */
    private String functionType;
    private String functionCode;

    public ProvinceTempCodeAgent(Context context, String functionType, String functionCode) {
        this.context = context;
        this.functionType = functionType;
        this.functionCode = functionCode;
        this.loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
    }

    public void getData() {
        // If the type or the code is null, getData returns without a request, and no callback
        // reaches the subclass.
        if (this.functionType == null || this.functionCode == null) return;

        LoginManager.run(context, new LoginAgent() {
            @Override
            public void execute() {
                getTempFuncCode();
            }
        });
    }

    private void getTempFuncCode() {
        // With an empty stored access token, the request is skipped and a refresh runs first; a
        // successful refresh calls back into this method.
        String accessToken = LoginModel.readJsToken();
        if (StrUtil.isEmpty(accessToken)) {
            refreshJsToken();
            return;
        }

        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        AccountUnify provinceCodeUnify = new NRestAdapter<>(context,
                HttpHelper.loadBaseHttpUrl(context), AccountUnify.class).
                setCookie(myCookieStore).create();
        // If the adapter can't be built, the method returns with no dialog and no callback.
        if (provinceCodeUnify == null) return;

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // A new body is built on each pass from the token just read, so a retry after a refresh
        // never reuses the earlier body.
        TempCodeProv body = new TempCodeProv();
        body.setAccessTokenProv(accessToken);
        body.setFunctionType(functionType);
        body.setFunctionCode(functionCode);
        provinceCodeUnify.jsPlatformTempFuncCode(body,
                new NCallback<GgfwTempFunctionCode>(context, GgfwTempFunctionCode.class) {
            @Override
            public void onSuccess(int statusCode,
                                  List<Header> headers, GgfwTempFunctionCode ggfwTempFunctionCode) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // Only the tempFunctionCode string is passed on; a null reply object hides the
                // dialog and calls no callback.
                if (ggfwTempFunctionCode != null) {
                    onGetDataSuccess(ggfwTempFunctionCode.getTempFunctionCode());
                }
            }

            @Override
            public void onFailure(int statusCode,
                                  List<Header> headers, int code, String message, Throwable error) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only a message exactly equal to the access-token-expired string resource
                // triggers a refresh. No flag guards this path, so each such failure after a
                // refresh starts one more refresh and retry, unlike the single-refresh flag in
                // ProvincePersonInfoAgent.
                if (context.getString(R.string.js_platform_access_token_expired).equals(message)) {
                    refreshJsToken();
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    LogUtil.e("ProvinceTempCodeAgent", message);
                    onGetDataError(statusCode, headers, code, message, error);
                }
            }
        });

    }

    private void refreshJsToken() {
        String refreshToken = LoginModel.readJsRefreshToken();
        // With no stored refresh token there is nothing to exchange, so the login info is cleared
        // and onTokenInvalid is called without a request.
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
                    // Nothing is saved unless both returned tokens are non-empty; otherwise the
                    // login info is cleared and the subclass is told the token is invalid.
                    if (StrUtil.isEmpty(accessToken) || StrUtil.isEmpty(refreshTokenBack)) {
                        LoginModel.Instance(context).clearLoginInfo();
                        Toast.makeText(context, context.getString(R.string.js_platform_refresh_back_token_null),
                                Toast.LENGTH_LONG).show();
                        onTokenInvalid();
                    } else {
                        LoginModel.saveJsTokens(accessToken, refreshTokenBack);
                        // Retries the whole request; getTempFuncCode reads the access token from
                        // LoginModel again instead of receiving it here.
                        getTempFuncCode();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode,
                                  List<Header> headers, int code, String message, Throwable e) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A refresh-token-expired message, matched exactly against the string resource,
                // clears the login info and ends in onTokenInvalid; any other refresh failure is
                // toasted, logged under this class's tag and passed to onGetDataError.
                if (context.getString(R.string.js_platform_refresh_token_expired).equals(message)) {
                    LoginModel.Instance(context).clearLoginInfo();
                    Toast.makeText(context, context.getString(R.string.js_platform_token_expired_prompt),
                            Toast.LENGTH_LONG).show();
                    onTokenInvalid();
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    LogUtil.e("ProvinceTempCodeAgent", message);
                    onGetDataError(statusCode, headers, code, message, e);
                }
            }
        });
    }

    /**
     * 成功获取省平台临时功能码后回调
     */
    protected abstract void onGetDataSuccess(String tempCode);

    /**
     * 获取临时功能码失败回调
     */
    protected abstract void onGetDataError(int statusCode, List<Header> headers, int code, String message, Throwable e);

    /**
     * token过期回调
     */
    protected abstract void onTokenInvalid();

}

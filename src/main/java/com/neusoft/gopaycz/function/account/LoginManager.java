/*
 * Gates actions behind a login. When LoginModel reports user permission, run executes the
 * LoginAgent directly; otherwise it opens the JSZHRSSDK login and continues with the session value
 * the SDK returns. jsPlatformLogin exchanges that value with the server. On success it stores the
 * login through loginSuccess and then fetches person info through ProvincePersonInfoAgent, and the
 * agent executes only when that info carries both tokens. Outcomes reach the agent, when there is
 * one, as execute, onCancel or onLoginFail.
 */
package com.neusoft.gopaycz.function.account;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.example.xueer.newjiangsuprosdk.JSZHRSCallBack;
import com.example.xueer.newjiangsuprosdk.JSZHRSSDK;
import com.networkbench.agent.impl.NBSAppAgent;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.helper.AppGlobalHelper;
import com.neusoft.gopaycz.function.account.data.AuthDTO;
import com.neusoft.gopaycz.function.account.data.AuthExtra;
import com.neusoft.gopaycz.function.account.data.LoginData;
import com.neusoft.gopaycz.function.account.data.LoginResponseData;
import com.neusoft.gopaycz.gesturelock.utils.GestureUtil;
import com.neusoft.gopaycz.province.ProvincePersonInfoAgent;
import com.neusoft.gopaycz.province.data.BaseUserProv;

import java.util.List;

import retrofit.client.Header;

public class LoginManager {

    /**
     * Shared agent slot exposed through getAgent; run clears it before executing directly, and
     * cancel clears it.
     */
    private static LoginAgent staticAgent;
    private DrugLoadingDialog loadingDialog;

    /**
     * Private constructor: every entry point is static.
     */
    private LoginManager(){

    }


    /**
     * A null context returns without calling any agent hook.
     */
    public static void run(Context context, LoginAgent agent){
        if (context == null)
            return;
        if (needLogin()){
            JSZHRSSDK.goLogIn(context, "YOUR_APP_ID", "示例应用", "0", new JSZHRSCallBack() {
                @Override
                public void onJSZHRSResult(String s) {
                    LogUtil.d("LoginManager","登录返回信息为 = " +s);
                    // The SDK's result string is passed on as the session value for the server
                    // login.
                    jsPlatformLogin(context,agent,s);
                }

                @Override
                public void onJSZHRSReturn() {
                    // Leaving the SDK without logging in is reported to the agent as a cancel.
                    agent.onCancel();
                }
            });
            return;
        }
        // Already permitted: the shared agent is cleared and the action runs immediately.
        staticAgent = null;
        agent.execute();
    }

    /**
     * A login is needed exactly when LoginModel reports no user permission.
     */
    private static boolean needLogin(){
        boolean result = LoginModel.getUserPermission();
        if (result){
            return false;
        }else {
            return true;
        }
    }

    public static LoginAgent getAgent(){
        return staticAgent;
    }

    public static void cancel(){
        staticAgent = null;
    }

    /**
     * Starts the same SDK login with no agent, so the result is stored but not reported to anyone,
     * and leaving the SDK does nothing.
     */
    public static void startUnionLogin(Context context){
        JSZHRSSDK.goLogIn(context, "YOUR_APP_ID", "示例应用", "0", new JSZHRSCallBack() {
            @Override
            public void onJSZHRSResult(String s) {
                LogUtil.d("LoginManager","登录返回信息为 = " +s);
                jsPlatformLogin(context,null,s);
            }

            @Override
            public void onJSZHRSReturn() {

            }
        });
    }

    private static boolean isLastUserGesture(Context context){
        String history = AppGlobalHelper.getSharePrefStr(context, "pref_history");
        if (history == null)
            return false;
        String[] array = history.split(",");
        if (GestureUtil.containsInHistory(array[0]))
            return true;
        return false;
    }

    /**
     * 根据JSSDK获取的token进行登录操作
     */
    private static void jsPlatformLogin(Context context,LoginAgent agent,String sessionValue){
        DrugLoadingDialog loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
        AccountUnify unify = new NRestAdapter<>(context, HttpHelper.loadBaseHttpUrl(context), AccountUnify.class).create();
        // If the client cannot be built, this returns before the dialog is shown and no agent hook
        // is called.
        if (unify == null) {
            return;
        }
        if (loadingDialog != null) {
            // The dialog is shown only when it is not already visible.
            if (!loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
        }
        unify.jsPlatformLogin(sessionValue,new NCallback<LoginResponseData>(context, LoginResponseData.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, LoginResponseData loginData) {
                // The dialog is hidden first on both the success and the failure path.
                if (loadingDialog != null) {
                    if (loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }
                // A response without login data or user counts as a cancel, not a failure.
                if(loginData != null && loginData.getLoginData() != null
                        && loginData.getLoginData().getUser() != null){
                    String idCardNo = loginData.getLoginData().getUser().getIdNumber();
                    // The login state is stored and the SDK is closed before the person-info
                    // request is made.
                    loginSuccess(context,loginData,idCardNo);
                    JSZHRSSDK.closeSDK();
                    new ProvincePersonInfoAgent(context) {
                        @Override
                        protected void onGetDataSuccess(BaseUserProv data) {
                            // Both the access token and the refresh token must be non-empty;
                            // otherwise the stored login is cleared and the agent gets onLoginFail
                            // with the same text as the toast.
                            if (StrUtil.isNotEmpty(data.getExtension().getAccessToken()) && StrUtil.isNotEmpty(data.getExtension().getRefreshToken())) {
                                LoginModel.saveJsTokens(data.getExtension().getAccessToken(), data.getExtension().getRefreshToken());
                                LoginModel.saveJsBac001(data.getExtension().getBac001());
                                //登录成功通知功能界面
                                if (agent != null) {
                                    // Only here, after the tokens are saved, does the gated action
                                    // run.
                                    agent.execute();
                                }
                            } else {
                                LoginModel.Instance(context).clearLoginInfo();
                                Toast.makeText(context, context.getString(R.string.js_platform_login_back_token_null), Toast.LENGTH_LONG).show();
                                if (agent != null) {
                                    agent.onLoginFail(context.getString(R.string.js_platform_login_back_token_null));
                                }
                            }
                        }

                        // An invalid token while fetching person info is reported as a cancel
                        // rather than a failure.
                        @Override
                        protected void onTokenInvalid() {

                            if (agent != null) {
                                agent.onCancel();
                            }
                        }

                        // Errors while fetching person info reach the agent as onLoginFail with
                        // the server message.
                        @Override
                        protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String message, Throwable throwable) {

                            if (agent != null) {
                                agent.onLoginFail(message);
                            }
                        }
                    }.getData();
                } else if (agent != null) {
                    agent.onCancel();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable throwable) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }
                // A server failure shows and logs the message and marks the login as failed before
                // the agent is told.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                LogUtil.e("LoginActivity", message);
                //登录异常，不改变网上服务大厅登录状态
                LoginModel.Instance(context).setLoginFailed();
                if (agent != null) {
                    agent.onLoginFail(message);
                }
            }
        });
    }

    private static void loginSuccess(Context context, LoginResponseData data, String idNumber) {
        // Reached only after jsPlatformLogin has checked that the login data and its user are
        // non-null.
        LoginData loginData = data.getLoginData();

        //保存授权信息
        AuthDTO authDTO = new AuthDTO();
        authDTO.setFine(true);
        authDTO.setExpires(loginData.getExpires_in());
        authDTO.setRefreshToken(loginData.getRefresh_token());
        authDTO.setToken(loginData.getAccess_token());
        authDTO.setPublicid(data.getUid());

        AuthExtra extra = new AuthExtra(data.getSiTypeCode(),data.getSiTypeName());

        // User level "1" maps to "l2"; any other value, null included, maps to "l1".
        LoginModel.Instance(context).setLoginInfo(LoginModel.LoginType.Mobile.toString(),
                "1".equals(data.getUserLevel()) ? "l2" : "l1",extra,idNumber, true, authDTO, loginData.getUser());
        NBSAppAgent.setUserIdentifier(loginData.getUser().getPhone());

        //保存扩展信息
        LoginModel.Instance(context).saveExtInfo(data.getComMemberInfo());

        LoginModel.Instance(context).initMsgPush();

        //登录成功通知home页面改变登录界面
        Intent intent = new Intent();
        // Broadcasting MAINACTIVITY_LOGIN_ACTION notifies any registered receiver that the login
        // succeeded.
        intent.setAction("MAINACTIVITY_LOGIN_ACTION");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intent);
    }

    public enum LoginMenuOption {
        OPTION_LOGIN, OPTION_LOGOUT;
    }

    /**
     * With login permission the menu offers logout; without it, the menu offers login.
     */
    public static LoginMenuOption getLoginMenuOption(){
        boolean result = LoginModel.getUserPermission();
        if (!result)
            return LoginMenuOption.OPTION_LOGIN;
        else
            return LoginMenuOption.OPTION_LOGOUT;
    }
}

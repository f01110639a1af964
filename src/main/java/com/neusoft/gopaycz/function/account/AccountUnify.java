package com.neusoft.gopaycz.function.account;

import com.neusoft.gopaycz.account.data.CzauthMobileByIdNumberBody;
import com.neusoft.gopaycz.account.data.CzauthMobileByIdNumberResponse;
import com.neusoft.gopaycz.account.data.CzauthMobileNumberUpdateRequest;
import com.neusoft.gopaycz.account.data.CzauthSendByIdNumber;
import com.neusoft.gopaycz.account.data.CzauthSendByMobile;
import com.neusoft.gopaycz.account.data.PasswordData;
import com.neusoft.gopaycz.account.data.QQLoginRequest;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.function.account.data.BaseUser;
import com.neusoft.gopaycz.function.account.data.LoginData;
import com.neusoft.gopaycz.function.account.data.LoginDataRefresh;
import com.neusoft.gopaycz.function.account.data.LoginResponseData;
import com.neusoft.gopaycz.function.account.data.SMSPushData;
import com.neusoft.gopaycz.function.account.data.SMSVarifyData;
import com.neusoft.gopaycz.insurance.data.CzauthPasswordRestByFaceRequest;
import com.neusoft.gopaycz.province.data.BaseUserProv;
import com.neusoft.gopaycz.province.data.GgfwTempFunctionCode;
import com.neusoft.gopaycz.province.data.LoginDataProv;
import com.neusoft.gopaycz.province.data.TempCodeProv;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 统一平台网络请求接口
 */

public interface AccountUnify {


    /**
     * 创建短信
     * @param codePushData
     * @param callback
     */
    @POST("/smsPush/v1.0/smsCodePush.action")
    void sendSMS(@Body SMSPushData codePushData, NCallback<String> callback);

    /**
     * 短信验证
     * @param varifyData
     * @param callback
     */
    @POST("/smsPush/v1.0/smsCodeVarify.action")
    void varifySMSCode(@Body SMSVarifyData varifyData, NCallback<String> callback);

    /**
     * 注册
     * @param user
     */
    @POST("/login/v1.1/registUser/{verfCode}.action")
    void regist(@Path("verfCode") String verfCode,@Body BaseUser user, NCallback<String> callback);

    /**
     * 根据身份证获取手机号的短信接口
     * @param idCardNumber
     * 用户身份证号
     */
    @POST("/login/v1.1/sendSmsByIdNumber.action")
    void smsByIdcard(@Body CzauthSendByIdNumber idCardNumber, NCallback<String> callback);

    /**
     * 根据手机发送短信给服务器
     * @param phoneNumber
     */
    @POST("/login/v1.1/sendSmsByMobile.action")
    void smsByPhone(@Body CzauthSendByMobile phoneNumber, NCallback<String> callback);

    /**
     * 根据身份证号获取手机号
     * @param idCardNumber 身份证号
     */
    @POST("/login/v1.1/getPhone.action")
    void smsGetPhone(@Body CzauthMobileByIdNumberBody idCardNumber, NCallback<CzauthMobileByIdNumberResponse> callback);

    /**
     * 修改密码
     * @param pwdData
     */
    @POST("/login/v1.0/changePassword.do")
    void changePwd(@Body PasswordData pwdData, NCallback<String> callback);
    /**
     * 手机登录
     * @param phone
     * @param pwd
     */
    @POST("/login/v1.0/{username}/{password}.action")
    void login(@Path("username") String phone, @Path("password")
                String pwd, NCallback<LoginResponseData> callBack);

    /**
     * 第三方登录，微信登录
     * @param param
     */
    @POST("/thirdLogin/wx/login/{code}.action")
    void loginWeixin(@Path("code") String param, NCallback<LoginResponseData> callBack);

    /**
     * 第三方登录，qq登录
     * @param request
     */
    @POST("/thirdLogin/qq/login.action")
    void loginQQ(@Body QQLoginRequest request, NCallback<LoginResponseData> callBack);

    /**
     * 修改手机号
     * @param request
     */
    @POST("/login/v1.0/changePhone.do")
    void changePhone(@Body CzauthMobileNumberUpdateRequest request, NCallback<String> callback);


    /**
     * 重新登录
     * @param refreshToken
     * 刷新TOKEN
     * @return
     * 解析结果
     */
    @POST("/login/v1.0/refreshToken/{refreshToken}.action")
    LoginDataRefresh relogin(@Path("refreshToken") String refreshToken);

    /**
     * 重新登录
     * @param refreshToken
     * 刷新TOKEN
     * @param callback
     * 回调
     */
    @POST("/login/v1.0/refreshToken/{refreshToken}.action")
    void reloginAsync(@Path("refreshToken") String refreshToken, NCallback<LoginData> callback);

    /**
     * 找回密码
     * @param phone
     * @param smsCode
     * @param pwddata
     */
    @POST("/login/v1.1/findPassword/{userIdentity}/{verfCode}.action")
    void findPwd(@Path("userIdentity") String phone, @Path("verfCode") String
            smsCode, @Body PasswordData pwddata, NCallback<String> callBack);

    /**
     * 通过人脸比对找回密码
     * @param request
     */
    @POST("/bdb/face/v2.0/photo/compareAndResetPass.action")
    void findPwdByFace(@Body CzauthPasswordRestByFaceRequest request,NCallback<String> callBack);

    /**
     * 江苏统一平台登录
     * @param sessionValue
     */
    @POST("/provunicert/login/v1.0/{authCode}.action")
    void jsPlatformLogin(@Path("authCode") String sessionValue,NCallback<LoginResponseData> callback);

    /**
     * 获取人员个人信息
     * @param callback
     */
    @POST("/provunicert/login/v1.0/getUserInfo.do")
    void jsPlatformPersonInfo(NCallback<BaseUserProv> callback);

    /**
     * 获取临时功能编码
     * @param callback
     */
    @POST("/provunicert/login/v1.0/getTempFunctionCode.do")
    void jsPlatformTempFuncCode(@Body TempCodeProv param, NCallback<GgfwTempFunctionCode> callback);


    /**
     * 刷新token
     * @param refreshToken
     * @param callback
     */
    @POST("/provunicert/v1.0/refreshToken/{refreshToken}.do")
    void jsPlatformRefreshToken(@Path("refreshToken") String refreshToken, NCallback<LoginDataProv> callback);
}

/*
 * Declares the asynchronous HTTP calls the app makes for insured persons (社保卡 lookup, binding,
 * default selection, image upload and download, face comparison, passwords and real-name checks).
 * It is a Retrofit 1 interface: an instance is built at run time by NRestAdapter from a base URL
 * and cookie store, as DefaultInsuranceAgent does. Every method returns void and receives its
 * decoded result through the NCallback passed as its last argument. Calls that come in a .do and a
 * .action form differ only in the path suffix; the existing comments mark the .action forms for
 * use while logged out.
 */
package com.neusoft.gopaycz.insurance.net;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.bdface.data.BdbPhotoCompareRequest;
import com.neusoft.gopaycz.bdface.data.BdbPhotoCompareResponse;
import com.neusoft.gopaycz.insurance.data.ModifyPersonInfoDto;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.data.PhotoCompareRequest;
import com.neusoft.gopaycz.insurance.data.PhotoCompareResponse;
import com.neusoft.gopaycz.insurance.data.PhotoCompareResultResponse;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

public interface InsuranceNetOperate {
    /**
     * 获取社保卡信息
     * @param cb
     */
    @POST("/sicard/getsicardmsg.do")
    public void getSiCardMsg(@Body PersonInfoEntity cardId, NCallback<PersonInfoEntity> cb);

    /**
     * 新增参保人时发送验证码到参保人预留手机
     */
    @POST("/sicard/sendsmsvericode/{phonenumber}.do")
    public void sendSMS(@Path("phonenumber") String phonenumber, NCallback<Boolean> cb);

    /*
     * 新增参保人
     */
    @POST("/bindcard/v1.0/add.do")
    public void addToList(@Body PersonInfoEntity personInfoEntity, NCallback<PersonInfoEntity> cb);

    /*
     * 社保卡密码认证参保人
     */
    @POST("/bindcard/v1.0/auth.do")
    public void auth(@Body PersonInfoEntity personInfoEntity, NCallback<PersonInfoEntity> cb);

    /*
     * 显示已添加的参保人列表
     */
    @POST("/bindcard/v1.0/list.do")
    public void getList(NCallback<List<PersonInfoEntity>> cb);

    /*
     * 设置默认参保人
     */
    @POST("/bindcard/v1.0/setDefault/{personid}.do")
    public void setDefault(@Path("personid") String personid, NCallback<String> cb);
    /*
     * 删除参保人
     */
    @POST("/bindcard/v1.0/delete/{personid}.do")
    public void delModList(@Path("personid") String personid, NCallback<String> cb);
    /**
     * 图片上传
     */
    @Multipart
    @POST("/sicard/image/upload.do")
    public void upload(@Part("file")TypedFile photo, NCallback<String> cb);

    /**
     * 图片下载
     */
    @POST("/sicard/image/download/{linkid}.do")
    public void download(@Path("linkid") String linkid,NCallback<String> cb);

    /*
     * 获得默认/当前选中的参保人信息
     */
    @POST("/bindcard/v1.0/getById/{personid}.do")
    public void getInsurance(@Path("personid") String personid, NCallback<PersonInfoEntity> cb);
    /*
     * 修改个人信息
     */
    @POST("/bindcard/v1.0/update.do")
    public void updateInsurance(@Body ModifyPersonInfoDto modifyPersonInfo, NCallback<String> cb);
    /*
    * 获取创建最大参保人数量
    */
    @POST("/bindcard/v1.0/enableBindNum.action")
    public void getInsuranceMaxNum(NCallback<Integer> cb);

    /**
     * 人脸识别获取access_token
     * @param photoCompareRequest
     * @param cb
     */
    @POST("/face/v2.0/photo/compare.do")
    public void getFaceToken(@Body PhotoCompareRequest photoCompareRequest, NCallback<PhotoCompareResponse> cb);
    /**
     * 人脸识别获取access_token（退出登录状态下使用）
     * @param photoCompareRequest
     * @param cb
     */
    @POST("/face/v2.0/photo/compare.action")
    public void getFaceTokenLogout(@Body PhotoCompareRequest photoCompareRequest, NCallback<PhotoCompareResponse> cb);

    /*
     * 获取人脸比对结果
     */
    @POST("/face/v2.0/photo/compare/result/{reqId}.do")
    public void getFaceResult(@Path("reqId") String reqId, NCallback<PhotoCompareResultResponse> cb);

    /*
     * 人脸识别认证校验
     */
    @POST("/face/v1.0/updateAuthFlag/{personId}/{faceToken}/{payPassword}.do")
    public void authByFace(@Path("personId") String personId, @Path("faceToken") String faceToken, @Path("payPassword") String payPassword, NCallback<String> cb);

    /*
     * 带密码的人脸识别认证(离线)
     */
    @POST("/face/v2.0/authNo16/{personId}/{passOffLine}/{payPassword}/{type}.do")
    public void authByOffCode(@Path("personId") String personId, @Path("passOffLine") String passOffLine, @Path("payPassword") String payPassword, @Path("type") String type, NCallback<PersonInfoEntity> cb);


    /*
     * 不带密码的人脸识别(离线)
     */
    @POST("/face/v2.1/authNo16/{personId}/{passOffLine}/{type}.do")
    public void authByOffCodeOwn(@Path("personId") String personId, @Path("passOffLine") String passOffLine, @Path("type") String type, NCallback<PersonInfoEntity> cb);
    /*
     * 不带密码的人脸识别
     */
    @POST("/face/v1.0/updateAuthFlag/{personId}/{faceToken}.do")
    public void authByFaceOwn(@Path("personId") String personId, @Path("faceToken") String faceToken, NCallback<String> cb);

    /*
     * 人脸识别认证后重置密码
     */
    @POST("/bdb/bindcard/v3.0/resetPass/{personId}/{faceToken}/{payPassword}.do")
    public void pwdReset(@Path("personId") String personId, @Path("faceToken") String faceToken, @Path("payPassword") String payPassword, NCallback<String> cb);

    /*
     *修改密码
     */
    @POST("/bindcard/v2.0/updatePass/{personId}/{oldPass}/{payPassword}.do")
    public void pwdChange(@Path("personId") String personId, @Path("oldPass") String oldPass, @Path("payPassword") String payPassword, NCallback<String> cb);

    /*
    *使用离线认证码重置密码
     */
    @POST("/face/v1.0/findPasswordNo16/{personId}/{code}/{payPassword}/{type}.do")
    public void pwdResetOffCode(@Path("personId") String personId, @Path("code") String code, @Path("payPassword") String payPassword, @Path("type") String type, NCallback<String> cb);

    //获取认证状态
    @POST("/bindcard/v1.0/getAuthPerson/{idCardNo}.do")
    public void getAuthStatus(@Path("idCardNo") String idCardNo, NCallback<PersonInfoEntity> cb);

    /**
     * 银行卡实名认证
     * @param personInfoEntity
     * @param phone
     * @param accountNo
     * @param sms
     * @param cb
     */
    @POST("/cup/daifu/v1.0/realAuth/{phone}/{accountNo}/{sms}.do")
    public void authByBank(@Body PersonInfoEntity personInfoEntity,
                           @Path("phone")String phone,
                           @Path("accountNo")String accountNo,
                           @Path("sms")String sms,
                           NCallback<PersonInfoEntity> cb);

    /**
     * 获取人脸比对结果（登录状态）
     * @param bdbPhotoCompareRequest
     * @param cb
     */
    @POST("/bdb/face/v2.0/photo/compare/result.do")
    public void getDsjFaceResultLogin(@Body BdbPhotoCompareRequest bdbPhotoCompareRequest, NCallback<BdbPhotoCompareResponse> cb);
    /**
     * 获取人脸比对结果（退出登录状态）
     * @param bdbPhotoCompareRequest
     * @param cb
     */
    @POST("/bdb/face/v2.0/photo/compare/result.action")
    public void getDsjFaceResultLogout(@Body BdbPhotoCompareRequest bdbPhotoCompareRequest, NCallback<BdbPhotoCompareResponse> cb);

    /**
     * 人脸识别比传信息校验
     * @param id
     * @param token
     * @param cb
     */
    @POST("/bdb/face/v2.0/updateAuthFlag/{personId}/{faceToken}.do")
    public void authByFaceOnly( @Path("personId")String id, @Path("faceToken")String token, NCallback<PersonInfoEntity> cb);

    /**
     * 校验社保码
     * @param name
     * @param idCardNo
     * @param cb
     */
    @POST("/bindcard/v1.0/getSiStatus/{name}/{idCardNo}.do")
    public void getSitypeStatus (@Path("name")String name, @Path("idCardNo") String idCardNo, NCallback<Boolean> cb);

    /*
     * 设置支付密码
     */
    @POST("/bdb/bindcard/v2.0/setPass/{personId}/{faceToken}/{payPassword}.do")
    public void setDsjPwd(@Path("personId") String personId, @Path("faceToken") String faceToken,@Path("payPassword") String payPassword, NCallback<String> cb);

    /*
    * 查询用户是否设置过支付密码
     */
    @POST("/bindcard/v1.0/getDsjPassword/{name}/{idCardNo}.do")
    public void checkDsjPwd(@Path("name") String name,@Path("idCardNo")String idCardNo, NCallback<Boolean> cb);
}

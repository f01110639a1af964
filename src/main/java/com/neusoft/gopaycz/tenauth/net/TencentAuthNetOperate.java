package com.neusoft.gopaycz.tenauth.net;

import com.neusoft.gopaycz.base.net.NCallback;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 腾讯实名认证签名
 */
public interface TencentAuthNetOperate {

    /** 获取签名 */
    @POST("/tencent/v1.0/signature/{flag}/{type}.action")
    void getSignature(@Path("flag") String flag, @Path("type") String type, NCallback<String> callback);
}

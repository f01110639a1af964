package com.neusoft.gopaycz.siactivation.net;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.siactivation.data.PersonRemoteDto;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 社保卡启用网络访问
 */
public interface SiCardActivationNetOperate {

    /** 校验人员信息 */
    @POST("/sicard/v1.0/verify.do")
    void verify(@Body PersonRemoteDto person, NCallback<String> callback);

    /** 启用社保卡 */
    @POST("/sicard/v1.0/enable.do")
    void enable(@Body PersonRemoteDto person, NCallback<String> callback);
}

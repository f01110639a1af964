package com.neusoft.si.inspay.retiredliveness.net;

import com.neusoft.si.singleton.bean.UserInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 退休人员信息网络接口
 */
public interface InfoNetInf {

    /** 登录人是否为本地区的退休人员 */
    @GET("/lvrip/v1/{region}/retiree/exist")
    Call<UserInfo> exist(@Path("region") String region);
}

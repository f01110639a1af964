package com.neusoft.si.inspay.retiredliveness.net;

import com.neusoft.si.inspay.retiredliveness.data.PensqfyInfoDTO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 养老待遇资格认证登记信息网络接口
 */
public interface LivenessRegisterInfoInterface {

    /** 登录人本期的认证状态 */
    @GET("/lvrip/v1/{region}/pensqfy")
    Call<PensqfyInfoDTO> getPensqfyInfo(@Path("region") String region);
}

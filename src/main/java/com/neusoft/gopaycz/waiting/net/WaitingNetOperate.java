package com.neusoft.gopaycz.waiting.net;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.waiting.data.SeenNoDto;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 类名称：WaitingNetOperate
 * 功能描述：候诊等待信息API集合
 */

public interface WaitingNetOperate {

    /**
     * 功能描述：根据居民信息获取等待集合
     */
    @POST("/register/v1.0/getSeenNoByPerson/{personid}.do")
    public void getWaitList(@Path("personid") String personid,
                            NCallback<List<SeenNoDto>> callback);

    /**
     * 功能描述：根据医院和居民信息获取等待集合
     */
    @POST("/register/v1.0/getSeenNoByHosAndPerson/{hosid}/{personid}.do")
    public void getWaitListByHos(@Path("hosid") String hosid,
                                 @Path("personid") String personid,
                                 NCallback<List<SeenNoDto>> callback);
}

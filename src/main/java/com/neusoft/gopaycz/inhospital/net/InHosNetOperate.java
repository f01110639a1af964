package com.neusoft.gopaycz.inhospital.net;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.inhospital.data.HisInPrePayEntity;
import com.neusoft.gopaycz.inhospital.data.InPrePayAddDto;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 住院缴费相关网络请求
 */
public interface InHosNetOperate {

    /**
     * 住院预缴下单
     */
    @POST("/inprepay/v1.0/add.do")
    void submitOrder(@Body InPrePayAddDto dto, NCallback<HisInPrePayEntity> callback);
}

package com.neusoft.sdk.net;

import com.neusoft.sdk.bean.CompareResultBean;
import com.neusoft.sdk.bean.FaceConfigBean;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 刷脸服务接口
 */
public interface CommFaceNetInf {

    /** 同步人脸检测配置 */
    @GET("face/v1/config/sync")
    Call<FaceConfigBean> getSyncFaceConfig(@Query("scope") String scope, @Query("os") String os,
                                           @Query("appid") String appId);

    /** 异步人脸比对配置 */
    @GET("face/v1/config/compare")
    Call<FaceConfigBean> getAsyncFaceConfig(@Query("os") String os, @Query("appid") String appId,
                                            @Query("token") String token);

    /** 异步人脸搜索配置 */
    @GET("face/v1/config/search")
    Call<FaceConfigBean> getAsyncFaceSearchConfig(@Query("os") String os, @Query("appid") String appId,
                                                  @Query("token") String token);

    /** 人脸比对：上传采集的图片 */
    @POST("face/v1/compare")
    Call<CompareResultBean> asynCompare(@Query("os") String os, @Query("appid") String appId,
                                        @Query("access") String access, @Body MultipartBody body);

    /** 人脸搜索：上传采集的图片 */
    @POST("face/v1/search")
    Call<CompareResultBean> asynSearch(@Query("os") String os, @Query("appid") String appId,
                                       @Query("access") String access, @Body MultipartBody body);
}

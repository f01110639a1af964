/*
 * Retrofit GET whose path is filled from the three @Path values; for example, os "a" and
 * versionCode 12 go into their segments. The response body is parsed into UpdateInfo.
 */
package com.neusoft.si.function.updateUnit.net;

import com.neusoft.si.function.update.data.UpdateInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 检查更新接口：应用包名、系统类型（a为Android）、已安装的版本号
 */
public interface UpdateInterface {

    @GET("app/{appId}/{os}/{versionCode}/checkupdate.action")
    Call<UpdateInfo> checkUpdate2(@Path("appId") String appId, @Path("os") String os, @Path("versionCode") int versionCode);
}

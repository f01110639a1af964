/*
 * Retrofit GET endpoints that each return an auth token. pAuth sends every map entry as a query
 * parameter, while fAuth and fReg send scope and request id to separate paths.
 */
package com.neusoft.si.facescan.net;

import com.neusoft.si.facescan.urls.Urls;
import com.neusoft.si.lib.lvrip.base.token.NAuthToken;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 登录网络接口
 */

public interface LoginNetInf {

    @GET(Urls.pAuth)
    Call<NAuthToken> pAuth(@QueryMap Map<String, String> loginInfo);

    @GET(Urls.fAuth)
    Call<NAuthToken> fAuth(@Query("scope") String scope, @Query("reqid") String reqid);

    @GET(Urls.fReg)
    Call<NAuthToken> fReg(@Query("scope") String scope, @Query("reqid") String reqid);
}

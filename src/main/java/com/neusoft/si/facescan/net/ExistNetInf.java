/*
 * Retrofit definition of the existence check: a GET request that sends ID type, ID number, scope
 * and grant type as query parameters.
 */
package com.neusoft.si.facescan.net;

import com.neusoft.si.facescan.bean.ResultDTO;
import com.neusoft.si.facescan.urls.Urls;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ExistNetInf {

    @GET(Urls.exist)
    Call<ResultDTO> exist(
            @Query("idtype") String idType,
            @Query("idno") String idNo,
            @Query("scope") String scope,
            @Query("grant_type") String grantType
    );
}

/*
 * Declares a Retrofit service with one generic call per HTTP verb. Each call takes the full
 * request address through @Url and its headers as a map, and returns the raw ResponseBody for the
 * caller to parse; POST and PUT also send a prebuilt RequestBody.
 */
package com.neusoft.gopaycz.jtjWeb.data;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface RequestNetInterface {
    @POST
    Call<ResponseBody> requestNetPost(@Url String url, @HeaderMap HashMap<String, String> headerMap, @Body RequestBody body);

    @GET
    Call<ResponseBody> requestNetGet(@Url String url, @HeaderMap HashMap<String, String> headersMap);

    @DELETE
    Call<ResponseBody> requestNetDelete(@Url String url, @HeaderMap HashMap<String, String> headersMap);

    @PUT
    Call<ResponseBody> requestNetPut(@Url String url, @HeaderMap HashMap<String, String> headersMap, @Body RequestBody body);

}

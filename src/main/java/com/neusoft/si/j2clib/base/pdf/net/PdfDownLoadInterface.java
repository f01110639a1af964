/*
 * Fetches a PDF as a raw response body from an address given on each call.
 */
package com.neusoft.si.j2clib.base.pdf.net;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 按完整地址下载pdf，带请求头和查询参数
 */
public interface PdfDownLoadInterface {

    @GET
    Call<ResponseBody> getPdfDownloadbyURL(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> queries);
}

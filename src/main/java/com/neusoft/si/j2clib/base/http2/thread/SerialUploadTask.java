/*
 * Uploads files and form fields as one multipart POST on an AsyncTask and hands the result, tagged
 * with the caller's serial number, to callback. doInBackground builds the body and request from
 * the constructor fields and runs the call synchronously on the background thread. It packs the
 * URL-encoded body, a headers JSON and a status JSON into an UploadResponseEntity, which
 * onPostExecute passes to callback on the UI thread.
 */
package com.neusoft.si.j2clib.base.http2.thread;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.neusoft.si.j2clib.base.http2.entity.UploadFileEntity;
import com.neusoft.si.j2clib.base.http2.entity.UploadResponseEntity;
import com.neusoft.si.j2clib.base.http2.inters.UploadAsyncCallback;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SerialUploadTask extends AsyncTask<Void, Integer, UploadResponseEntity> {
    private static final String TAG = "SerialUploadTask";
    
    String serialNum;
    String url;
    List<UploadFileEntity> uploadFileEntities;
    Map<String, String> headers;
    Map<String, String> formMap;
    UploadAsyncCallback callback;
    
    public SerialUploadTask(String serialNum, String url, List<UploadFileEntity> uploadFileEntities,
        Map<String, String> headers, Map<String, String> formMap, UploadAsyncCallback callback) {
        this.serialNum = serialNum;
        this.uploadFileEntities = uploadFileEntities;
        this.url = url;
        this.headers = headers;
        this.formMap = formMap;
        this.callback = callback;
    }
    
    @Override
    protected UploadResponseEntity doInBackground(Void... params) {
        // Connect limit is 30 seconds and read limit 60 seconds; the write limit stays at OkHttp's
        // default.
        OkHttpClient.Builder clientBuilder =
            new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = NBSOkHttp3Instrumentation.builderInit(clientBuilder);
        
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // formMap, headers and uploadFileEntities must be non-null. Text fields are added before
        // the file parts, and files follow list order.
        Set<Entry<String, String>> formMapSet = formMap.entrySet();
        for (Entry<String, String> entry : formMapSet) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        
        Set<Entry<String, String>> headerSet = headers.entrySet();
        for (UploadFileEntity ufe : uploadFileEntities) {
            File file = new File(ufe.getFilePath());
            // Every file part is sent with media type multipart/form-data whatever the file's real
            // type, using the entity's name as the field name and getFileName as the filename.
            builder.addFormDataPart(ufe.getName(), ufe.getFileName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), file));
        }
        MultipartBody multipartBody = builder.build();
        
        String responseStr = null;
        
        Request.Builder requestBuilder = new Request.Builder().url(url).post(multipartBody);
        
        for (Entry<String, String> entry : headerSet) {
            requestBuilder.header(entry.getKey(), entry.getValue());
        }
        
        Request request = requestBuilder.build();
        
        UploadResponseEntity resEntity = new UploadResponseEntity();
        try {
            // Any HTTP status, 4xx and 5xx included, gives a non-error result here; the status
            // shows up only in the status JSON. string() reads the whole body into memory and
            // closes it. Only IOException is caught.
            Response response = okHttpClient.newCall(request).execute();
            resEntity.setError(false);
            responseStr = response.body().string();
            resEntity.setResponseBodyStr(transferEncode(true, responseStr));
            resEntity.setResponseHeadersStr(buildHeaderJsonStr(response.headers()));
            resEntity.setStatusStr(buildStatusJsonStr(response));
        } catch (IOException e) {
            resEntity.setError(true);
            resEntity.setErrorMsg(e.getLocalizedMessage());
        }
        return resEntity;
    }
    
    @Override
    protected void onPostExecute(UploadResponseEntity result) {
        callback.onResponse(serialNum, result);
    }
    
    /**
     * 对Body中的url实体字符进行编码
     * 
     * @param isEncode isEncode
     * @param body body
     * @return 返回
     */
    private String transferEncode(boolean isEncode, String body) {
        // URL-encodes with UTF-8 when isEncode is set, e.g. {"a":1} becomes %7B%22a%22%3A1%7D and
        // spaces become +. If encoding throws, the error is logged and the body is returned
        // unchanged.
        String result = body;
        
        if (isEncode) {
            try {
                result = URLEncoder.encode(body, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
        return result;
    }
    
    /**
     * 构建返回Json格式的Header
     * 
     * @param headers headers
     * @return 返回
     */
    private String buildHeaderJsonStr(Headers headers) {
        // Header names become JSON keys, so repeated names such as several Set-Cookie lines keep
        // only the last value.
        JSONObject json = new JSONObject();
        for (int i = 0, size = headers.size(); i < size; i++) {
            try {
                json.put(headers.name(i), headers.value(i));
            } catch (JSONException e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
        return json.toString();
    }
    
    /**
     * 构建返回Json格式的Status
     * 
     * @param response response
     * @return 返回
     */
    private String buildStatusJsonStr(Response response) {
        JSONObject json = new JSONObject();
        // For example, a 200 response with message OK yields JSON with code 200 and errormsg OK.
        json.put("code", response.code());
        json.put("errormsg", response.message());
        String result = json.toJSONString();
        Log.d(TAG, "status: " + result);
        return result;
    }
}

/*
 * Downloads one URL with an asynchronous OkHttp GET, saves the body to a timestamp-named file
 * under the external storage download folder, and reports the outcome tagged with the caller's
 * serial number. execute builds the client and request from the constructor fields and enqueues
 * the call. The OkHttp callback then reports a network failure, reports a non-2xx status, or
 * streams the body to disk and reports the file's absolute path. Error results come from
 * genErrorEntity.
 */
package com.neusoft.si.j2clib.base.http2.thread;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.neusoft.si.j2clib.base.http2.code.ContentTypeCode;
import com.neusoft.si.j2clib.base.http2.entity.DownloadGetResponseEntity;
import com.neusoft.si.j2clib.base.http2.inters.DownloadGetAsyncCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SerialDownloadGetTask {
    private static final String TAG = "SerialDownloadGetTask";
    /** 文件保存的文件夹 */
    private static final String SAVE_DIR = "SerialDownloadGetTask";
    
    // 连接超时（默认60秒）
    private final long DEFAULT_TIMEOUT = 60;
    OkHttpClient okHttpClient;
    String serialNum;
    String url;
    Map<String, String> headers;
    DownloadGetAsyncCallback callback;
    
    public SerialDownloadGetTask(String serialNum, String url, Map<String, String> headers,
        DownloadGetAsyncCallback callback) {
        this.serialNum = serialNum;
        this.url = url;
        this.headers = headers;
        this.callback = callback;
    }
    
    /**
     * Returns as soon as the call is enqueued; results arrive later through callback on an OkHttp
     * worker thread, not the caller's thread. A new client with 60-second connect, write and read
     * limits is built on every call.
     */
    public void execute() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()//
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)//
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)//
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)//
            .cookieJar(new LocalCookieJar());
        okHttpClient = NBSOkHttp3Instrumentation.builderInit(clientBuilder);
        Request.Builder builder = new Request.Builder().url(url);
        
        // headers must be non-null. header() replaces rather than appends, so each map key yields
        // exactly one request header.
        Set<Entry<String, String>> entrySet = headers.entrySet();
        for (Entry<String, String> entry : entrySet) {
            builder.header(entry.getKey(), entry.getValue());
        }
        
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResponse(serialNum, genErrorEntity(e.getLocalizedMessage(), "-1"));
            }
            
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // Only 2xx counts as success. A 404, for example, closes the body to release the
                // connection and reports code "404" with an empty message, whereas transport
                // failures report code "-1" with the exception message.
                if (code < 200 || code >= 300) {
                    response.body().close();
                    callback.onResponse(serialNum, genErrorEntity("", String.valueOf(code)));
                } else {
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    InputStream is = null;
                    
                    // 储存下载目录
                    String savePath = isExistDir(SAVE_DIR);
                    Log.w(TAG, "存储下载目录：" + savePath);
                    try {
                        is = response.body().byteStream();
                        response.body().contentLength();
                        getFileNameFromResponse(response);
                        File file = new File(savePath, getFileNameFromResponse(response));
                        Log.w(TAG, "最终路径：" + file);
                        fos = new FileOutputStream(file);
                        // Copies in 2048-byte chunks and writes only len bytes each time, since
                        // the last read usually fills just part of buf.
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                        
                        DownloadGetResponseEntity resEntity = new DownloadGetResponseEntity();
                        resEntity.setError(false);
                        resEntity.setCode(String.valueOf(code));
                        // On success the resource id holds the saved file's absolute path and code
                        // holds the HTTP status, e.g. "200".
                        resEntity.setResourceId(file.getAbsolutePath());
                        callback.onResponse(serialNum, resEntity);
                    } catch (Exception e) {
                        callback.onResponse(serialNum, genErrorEntity(e.getLocalizedMessage(), "-1"));
                    } finally {
                        // Each stream is closed in its own try, so a failure closing the input
                        // still lets the output close; a close failure is reported as a code "-1"
                        // error.
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException e) {
                            callback.onResponse(serialNum, genErrorEntity(e.getLocalizedMessage(), "-1"));
                        }
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            callback.onResponse(serialNum, genErrorEntity(e.getLocalizedMessage(), "-1"));
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Returns "<current millis>.<extension>", where the extension comes from an exact-key lookup
     * of the Content-Type value in the ContentTypeCode map. A missing header yields the default
     * "", so, like an unmapped type, it falls back to "download", e.g. "12345.download".
     */
    private String getFileNameFromResponse(Response response) {
        String fileType = "";
        String responseContentType = response.header("Content-Type", "");
        if (!TextUtils.isEmpty(responseContentType)
            && ContentTypeCode.getInstance().getMap().containsKey(responseContentType)) {
            fileType = ContentTypeCode.getInstance().getMap().get(responseContentType);
        } else {
            fileType = "";
        }
        if (TextUtils.isEmpty(fileType)) {
            fileType = "download";
        }
        return System.currentTimeMillis() + "." + fileType;
    }
    
    private DownloadGetResponseEntity genErrorEntity(String errorMsg, String code) {
        DownloadGetResponseEntity entity = new DownloadGetResponseEntity();
        entity.setError(true);
        entity.setErrorMsg(errorMsg);
        entity.setCode(code);
        return entity;
    }
    
    /**
     * Resolves <external storage>/download/SerialDownloadGetTask and returns its absolute path.
     * mkdirs returns false both when the folder already exists and when it cannot be created; in
     * either case createNewFile runs, and its IOException goes to the caller.
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile =
            new File(Environment.getExternalStorageDirectory().getPath() + "/download/", saveDir);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        String savePath = downloadFile.getAbsolutePath();
        Log.w(TAG, "下载目录：" + savePath);
        return savePath;
    }
}

/*
 * Builds a Retrofit service for a fixed host, with an access cookie carrying the stored auth
 * token. Each PDF call then goes to an AbsDownloadManager subclass that opens the saved file in a
 * PDF viewer. The two public methods share create and download and differ only in which endpoint
 * path they request. If no app can open PDFs, the saved path is shown in a long toast instead.
 */
package com.neusoft.si.dl.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.neusoft.si.global.ISRestAdapter2;
import com.neusoft.si.j2clib.base.pdf.base.AbsDownloadManager;
import com.neusoft.si.lib.lvrip.base.netCtrl.helper.AuthTokenHelper;
import com.neusoft.si.lvrip.lib.config.RipRunConfig;
import com.neusoft.si.singleton.RipSingleton;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 认证回执单、认证证明（PDF）的下载：带着登录令牌下载到应用目录的 download 下，再交给系统打开
 */
public class PdfDownloadManager {

    private static final String HOST = "service.example";

    private final Context context;
    private final RipRunConfig config;
    /**
     * Passed on to AbsDownloadManager for every download.
     */
    private final boolean showToast;

    public PdfDownloadManager(Context context, RipRunConfig config, boolean showToast) {
        this.context = context;
        this.config = config;
        this.showToast = showToast;
    }

    /** PDF回执单查询 */
    public void downloadFile_checkpdf(String fileName, String region) {
        PdfNetInf net = create();
        if (net != null) {
            // Note the argument order: region comes first, then fileName as the receipt name in
            // the path.
            download(net.checkPdf(region, fileName), fileName);
        }
    }

    /** 认证证明下载 */
    public void downloadFile(String fileName, String region, String type, String sn) {
        PdfNetInf net = create();
        if (net != null) {
            // fileName is not part of this request path, which uses region, type and sn; it is
            // only handed on to the download manager.
            download(net.download(region, type, sn), fileName);
        }
    }

    private PdfNetInf create() {
        // The token is read from the stored RipSingleton on every call, so each request carries
        // whatever token is stored at that moment.
        RipSingleton singleton = config.getStorageFactory().getSingleton(context, RipSingleton.class);
        return new ISRestAdapter2<PdfNetInf>(context, HOST, PdfNetInf.class)
                .setCookie(AuthTokenHelper.loadHttpCookie("access", singleton.getAuthToken().getToken(), HOST))
                .create();
    }

    private void download(Call<ResponseBody> call, String fileName) {
        new AbsDownloadManager(context, call, showToast) {
            @Override
            protected void openFile(Context context, File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The URI comes from AndPermission, and FLAG_GRANT_READ_URI_PERMISSION lets the
                // chosen viewer read it.
                intent.setDataAndType(AndPermission.getFileUri(context, file), "application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // If no app handles application/pdf, this throws ActivityNotFoundException;
                    // the file stays saved and its path is shown instead.
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "文件已保存至" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                }
            }
        }.downloadFile(fileName);
    }

    /**
     * Package-private Retrofit interface; both endpoints return the raw ResponseBody rather than a
     * parsed bean.
     */
    interface PdfNetInf {

        /**
         * The leading slash makes this path absolute from the host root, so any path segment in
         * the base URL is dropped.
         */
        @GET("/lvrip/v1/{region}/pdf/receipt/{name}")
        Call<ResponseBody> checkPdf(@Path("region") String region, @Path("name") String name);

        @GET("/lvrip/v1/{region}/pdf/{type}/{sn}")
        Call<ResponseBody> download(@Path("region") String region, @Path("type") String type, @Path("sn") String sn);
    }
}

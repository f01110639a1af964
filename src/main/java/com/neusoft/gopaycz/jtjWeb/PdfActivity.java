/*
 * Downloads a PDF into the app cache from a URL built from two intent extras, shows it in a
 * PDFView and lets the user share it. onCreate runs initView, initData and initEvent in that
 * order. initData reads the extras and sets up the action bar. initEvent creates the main-thread
 * handler before it starts the download thread. The worker thread reports back only through
 * handler messages, 0 for a complete file and 1 for any failure, and each failure deletes the
 * partial file and retries until the count reaches four. The file field is shared by the download
 * thread, the handler, the viewer and the share button.
 */
package com.neusoft.gopaycz.jtjWeb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.core.helper.AppSystem;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@NBSInstrumented
public class PdfActivity extends SiActivity {

    /**
     * Intent extra key; its string value is copied into type when the url extra is present.
     */
    public static final String TYPE = "PdfActivity.TYPE";
    public static final String TYPE_PRI = "PdfActivity.TYPE.PRI";
    public static final String TYPE_NOA = "PdfActivity.TYPE.NOA";
    public static final String TYPE_PUB = "PdfActivity.TYPE.PUB";
    private static final String url_pdf = "/person/mobile/ehrss-si-person/api/";
    private static final String url_pdf_pub = "/enterprise/ehrss-si-enterprise/api/";
    public NBSTraceUnit _nbs_trace;
    /**
     * Holds the requestApiUrl extra when it is non-empty; url starts from this same value before
     * the url extra is appended to it.
     */
    private String requestApiUrl = "";

    private PDFView pdfView;
    private String url;
    Handler handler;
    boolean downSuccess = false;
    /**
     * Target of the current download, set in initEvent; the handler deletes it on failure and
     * shareFile reads it, so it may still be null or missing when share is tapped.
     */
    File file = null;

    DrugLoadingDialog loadingDialog;

    /**
     * Counts failed download attempts reported to the handler; it is reset to 0 before the first
     * attempt.
     */
    private int retry = 0;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rights_pdf);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        pdfView = (PDFView) findViewById(R.id.pdfView);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(PdfActivity.this);

    }

    @Override
    protected void initData() {
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        PdfActivity.this.onBackPressed();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }, "PDF预览");

        // Second action bar setup adds a share button next to back; its listener reads file at
        // click time, so it shares whatever the latest download produced.
        SiActionBar.getTitleBackImgbtnActionBar(getSupportActionBar(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        PdfActivity.this.onBackPressed();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        shareFile(file);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }, "PDF预览", R.drawable.ico_rights_share);
    }

    @Override
    protected void initEvent() {
        // The handler must exist before downPdf starts its thread, because the thread posts its
        // result to it.
        initHandler();
        // url is null whenever the "url" extra was not given a non-empty value.
        if (url != null) {
            retry = 0;
            if (loadingDialog != null && !loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
            // The cache file name is the last path segment of the URL plus .pdf, e.g.
            // .../api/file/abc123 gives abc123.pdf; a URL ending in / gives just .pdf.
            int endIndex = url.lastIndexOf("/");
            String fileName = url.substring(endIndex + 1);
            file = new File(AppSystem.getAppCachePath(this) + "/" + fileName + ".pdf");
            // A copy left from an earlier view of the same document is removed before the new
            // download starts.
            if (file.exists()) {
                file.delete();
            }
            downPdf(url);
        } else {
            Toast.makeText(PdfActivity.this, "文件参数错误，请重试", Toast.LENGTH_SHORT).show();
            LogUtil.e(PdfActivity.this, "Params input error !");
            finish();
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        if (getIntent().getStringExtra("requestApiUrl") != null && !getIntent().getStringExtra("requestApiUrl").equals("")) {
            url = getIntent().getStringExtra("requestApiUrl");
            requestApiUrl = url;
            System.out.println("apiurl-------------" + requestApiUrl);
        }
        if (getIntent().getStringExtra("url") != null && !getIntent().getStringExtra("url").equals("")) {
            url = url + getIntent().getStringExtra("url");
            System.out.println("完整pdf地址url-------------" + url);
            type = intent.getStringExtra(TYPE);
        } else {
            Toast.makeText(PdfActivity.this, "url is null", Toast.LENGTH_SHORT).show();
            url = null;
        }
    }

    /**
     * 下载文件并加载
     *
     * @param url pdf 下载地址
     */
    private void downPdf(String url) {
        LogUtil.e(PdfActivity.this, "download URL = " + url);
        // Network I/O runs on a new thread for each call; results reach the UI thread only through
        // handler messages, so no view is touched here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                OutputStream os = null;
                try {
                    URL pdfUrl = new URL(url);
                    conn = (HttpURLConnection) pdfUrl.openConnection();
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // Only HTTP 200 can lead to success; any other status sends message 1 and
                    // counts as a failed attempt.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        int contentLength = conn.getContentLength();
                        LogUtil.e(PdfActivity.this, "contentLength = " + contentLength);
                        is = conn.getInputStream();
                        os = new FileOutputStream(file);

                        // Copies the body in 1024-byte chunks; the last read may fill less than
                        // the buffer, hence write(data, 0, len).
                        byte[] data = new byte[1024];
                        int len = 0;
                        while ((len = is.read(data)) != -1) {
                            os.write(data, 0, len);
                        }
                        // The download counts as complete only when the measured file size equals
                        // the Content-Length header; getContentLength returns -1 when that header
                        // is absent, which never equals the measured size.
                        if (contentLength == getFileSize(file)) {
                            handler.sendEmptyMessage(0);
                        } else {
                            LogUtil.e(PdfActivity.this, "Download pdf response error! URL = " + url);
                            handler.sendEmptyMessage(1);
                        }

                    } else {
                        LogUtil.e(PdfActivity.this, "Download pdf response null! URL = " + url);
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    // Malformed URLs, connection errors and I/O errors all take the same retry
                    // path as a bad response.
                    handler.sendEmptyMessage(1);
                    e.printStackTrace();
                } finally {
                    // Close errors are ignored, and the connection is disconnected whether or not
                    // the streams closed.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                    } catch (Exception e) {
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // A no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread by way of onCreate, so loadPdf and the toasts run on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    loadPdf();
                } else if (msg.what == 1) {
                    // The partial or size-mismatched file is deleted before any retry.
                    if (file != null) {
                        file.delete();
                    }
                    retry++;
                    // retry is incremented before this check, so failures 1 to 3 start another
                    // download and the fourth failure shows the error, hides the dialog and closes
                    // the screen: four attempts in total.
                    if (retry < 4) {
                        if (loadingDialog != null && !loadingDialog.isShow()) {
                            loadingDialog.showLoading(null);
                        }
                        downPdf(url);
                    } else {
                        Toast.makeText(PdfActivity.this, "文件下载失败，请重试", Toast.LENGTH_SHORT).show();
                        LogUtil.e(PdfActivity.this, "Download pdf error! URL = " + url);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        finish();
                    }
                }
            }
        };
    }

    private void loadPdf() {
        // Hides the dialog that initEvent or a retry showed, now that a complete file is ready.
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
        if (file != null) {
            // Renders the cached file with swipe paging and annotation rendering turned on; the
            // page, load and draw callbacks do nothing.
            pdfView.fromFile(file).defaultPage(1).onPageChange(new OnPageChangeListener() {
                @Override
                public void onPageChanged(int page, int pageCount) {
                }
            }).onLoad(new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int nbPages) {
                }
            }).onDraw(new OnDrawListener() {
                @Override
                public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                }
            }).enableSwipe(true).enableAnnotationRendering(true).load();
        }
    }

    /**
     * 获取文件大小
     */
    static long getFileSize(File file) {
        // Returns available() of a freshly opened stream as the size, and 0 when the file does not
        // exist or opening it throws.
        long size = 0;
        FileInputStream fis = null;
        if (file.exists()) {
            try {
                fis = new FileInputStream(file);
                size = fis.available();
            } catch (IOException e) {

            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return size;
    }

    public Intent getPdfFileIntent(File file) {
        // Builds a VIEW intent for an external PDF reader; the FileProvider content URI and the
        // read-grant flag let another app read the file from this app's private cache.
        // getUriForFile throws if the authority or path is not covered by a declared provider.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileProvider.getUriForFile(PdfActivity.this, "com.neusoft.gopaycz.GopayFileProvider", file);
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }

    public void openPdfFile(File file) {
        Intent intent = getPdfFileIntent(file);
        // The intent is started only after queryIntentActivities finds a handler, avoiding
        // ActivityNotFoundException; otherwise the user is told to install a PDF reader.
        if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            startActivity(intent);
        } else {
            Toast.makeText(PdfActivity.this, "请先安装专业的pdf阅读工具", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareFile(File file) {
        // Sharing happens only for an existing file larger than 22 * 1024 = 22528 bytes, measured
        // on the file field; for a smaller or missing file the button does nothing.
        if (file != null && file.exists() && getFileSize(this.file) > 22 * 1024) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // Exposes the file through the same FileProvider authority as getPdfFileIntent, with a
            // read grant so the chosen app can open it.
            Uri imageUri = FileProvider.getUriForFile(PdfActivity.this, "com.neusoft.gopaycz.GopayFileProvider", file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("application/pdf");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "分享"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This override and the lifecycle overrides below only wrap the superclass calls with NBS
        // monitoring hooks.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}

/*
 * Shows a rights document as a PDF, taking a ComInterests from the launching intent and turning it
 * into a cache-file path that is either rendered at once or downloaded first. onCreate runs
 * initView, initData and initEvent in that order, because initEvent needs the loading dialog from
 * initView and the ComInterests from initData. The download runs on a worker thread that writes
 * into the shared file field and then sends message 0 to the handler, which calls loadPdf on the
 * thread that created the handler. A share icon in the title bar opens a bottom dialog whose share
 * entry offers that same cache file to an app chooser.
 */
package com.neusoft.gopaycz.rights;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.core.helper.AppSystem;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.rights.data.ComInterests;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class RightsViewerActivity extends SiActivity {
    public NBSTraceUnit _nbs_trace;

    private PDFView pdfView;

    /**
     * Filled from the intent extra "ComInterests"; when it is null, initEvent shows an error toast
     * and finishes instead of loading anything.
     */
    private ComInterests comInterests;
    private View.OnClickListener bottomClickListener;
    private Dialog dialog;

    /**
     * Written only by the download thread; its finally block reads it to decide whether the file
     * on disk is deleted.
     */
    boolean downSuccess = false;
    /**
     * Created in initHandler before any download starts; receives message 0 when the download
     * thread ends, whether it succeeded or not.
     */
    Handler handler;
    DrugLoadingDialog loadingDialog;
    /**
     * Cache location of the PDF, set in initEvent and shared by downPdf, loadPdf and the share
     * button; it stays null when no ComInterests was passed in.
     */
    File file = null;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The instrumentation start and end calls bracket the layout and setup work so that it is
        // timed as activity creation.
        NBSTraceEngine.startTracing(getClass().getName());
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
        // The loading dialog is only created here; initEvent shows it when there is a document to
        // load.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        getIntentData();

        // Builds a title bar with two buttons: back returns RESULT_CANCELED to the caller and
        // finishes, and the share icon opens the bottom dialog through showDialog.
        SiActionBar.getTitleBackImgbtnActionBar(getSupportActionBar(), new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                setResult(Activity.RESULT_CANCELED);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_rights_viewer_title), R.drawable.ico_rights_share);

        //底部分享菜单事件
        bottomClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The same listener is attached to both buttons of the bottom dialog, so it
                // branches on the clicked view's id.
                switch (v.getId()) {
                    case R.id.buttonMenuShare: {//分享
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("application/pdf");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                        // Shares the same cache path that loadPdf renders, passed as a file URI
                        // with the PDF MIME type.
                        Uri uri = Uri.fromFile(file);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(shareIntent, "share"));
                        // The dialog is closed after the chooser is launched, the same way as the
                        // cancel button does.
                        dismissDialog();
                    }
                    break;
                    case R.id.buttonMenuCancel: {
                        dismissDialog();
                    }
                    break;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
    }

    @Override
    protected void initEvent() {
        // The handler must exist before downPdf starts its thread, because that thread posts to it
        // when it ends.
        initHandler();
        if (comInterests != null) {
            // Shows the spinner only if it is not already visible; loadPdf hides it again on both
            // the cached path and the downloaded path.
            if (loadingDialog != null && ! loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
            // The cache name joins the type string and the PDF name, for example a type string "A"
            // and pdf name "b.pdf" give <app cache dir>/A_b.pdf, so each type and name pair is
            // stored under one file.
            file = new File(AppSystem.getAppCachePath(RightsViewerActivity.this) + "/"
                    + comInterests.getTypeStr(RightsViewerActivity.this) + "_" + comInterests.getPdfName());
            // The download URL is the app's base HTTP URL, a slash, and the relative url carried
            // by the ComInterests.
            String url = HttpHelper.loadBaseHttpUrl(this) + "/" + comInterests.getUrl();
            // An existing file is rendered without checking its size or age; downPdf deletes the
            // file on any failed download, so a failure does not leave a file for this check to
            // find.
            if (file.exists()) {
                loadPdf();
            }
            else {
                downPdf(url);
            }
        }
        else {
            // Missing input ends the screen right away, after telling the user with a long toast
            // and logging the error.
            Toast.makeText(RightsViewerActivity.this,
                    getString(R.string.activity_rights_viewer_error),
                    Toast.LENGTH_LONG).show();
            LogUtil.e(this, "Params input error !");
            finish();
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // Reads the serialized object stored under the key "ComInterests"; if the extra is absent
        // the field becomes null and initEvent handles that case.
        comInterests = (ComInterests) intent.getSerializableExtra("ComInterests");
    }

    /**
     * Fetches url on a new thread and streams the response body into file in 1024-byte chunks.
     * Only HTTP 200 counts as success. Any other status code or any caught exception leaves
     * downSuccess false, and the finally block then deletes the file. In each of these outcomes
     * message 0 is sent afterwards, so loadPdf runs and hides the spinner even after a failure.
     */
    private void downPdf(final String url) {
        LogUtil.e(this, "download URL = " + url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL Url = new URL(url);
                    connection = (HttpURLConnection) Url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.connect();
                    // Only the exact code 200 is accepted; any other status, including other 2xx
                    // codes, is logged as a failed connection.
                    if (connection.getResponseCode() == 200) {
                        InputStream inputStream = connection.getInputStream();
                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            int size = 0;
                            while ((size = inputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, size);
                            }
                            fileOutputStream.flush();
                        } finally {
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                            inputStream.close();
                        }
                        downSuccess = true;
                    } else {
                        LogUtil.e(RightsViewerActivity.this, "Connect failed !");
                        downSuccess = false;
                    }
                } catch (BadTokenException ex) {
                    LogUtil.e(RightsViewerActivity.this, "download file failed. " + ex.toString());
                    downSuccess = false;
                } catch (FileNotFoundException ex) {
                    LogUtil.e(RightsViewerActivity.this, "FileNotFoundException: " + ex.toString());
                    downSuccess = false;
                } catch (MalformedURLException ex) {
                    LogUtil.e(RightsViewerActivity.this, "MalformedURLException: " + ex.toString());
                    downSuccess = false;
                } catch (IOException ex) {
                    LogUtil.e(RightsViewerActivity.this, "IOException: " + ex.toString());
                    downSuccess = false;
                } catch (Exception ex) {
                    LogUtil.e(RightsViewerActivity.this, "Exception: " + ex.toString());
                    downSuccess = false;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    // Deleting the file here means that a partial or failed download is not picked
                    // up by the file.exists() check the next time the screen opens.
                    if (!downSuccess) {
                        file.delete();
                    }
                }

                // Sent after the finally block, outside the success branch, so the UI is told the
                // download is over whatever the result.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void initHandler() {
        // A Handler built without a Looper binds to the calling thread's looper; initHandler runs
        // inside onCreate, so handleMessage and loadPdf run on the main thread, where the PDF view
        // can be touched.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 0 is the only message this handler acts on; any other what value is
                    // ignored.
                    case 0: //download over
                        loadPdf();
                        break;
                }
            }
        };
    }

    private void loadPdf() {
        // The spinner is hidden before rendering starts, on both the cached path and the
        // downloaded path.
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
        // Loads the cache file into the PDF view with swipe paging and annotation rendering turned
        // on; the page-change, load-complete and draw listeners are left empty.
        if (file != null) {
            pdfView.fromFile(file)
                    .defaultPage(1)
                    .onPageChange(new OnPageChangeListener() {
                        @Override
                        public void onPageChanged(int page, int pageCount) {
                        }
                    })
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                        }
                    })
                    .onDraw(new OnDrawListener() {
                        @Override
                        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                        }
                    })
                    .enableSwipe(true)
                    .enableAnnotationRendering(true)
                    .load();
        }
    }

    private void showDialog() {
        // The dialog is built only once and reused; later calls just show it again.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.bottomup_dialog);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            // Full width, content height and bottom gravity together make the dialog appear as a
            // sheet along the bottom edge of the screen.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            dialog.setContentView(R.layout.view_bottomup_dialog_pdf_share);
            dialog.findViewById(R.id.buttonMenuShare).setOnClickListener(bottomClickListener);//短信分享
            dialog.findViewById(R.id.buttonMenuCancel).setOnClickListener(bottomClickListener);//取消
        }
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Reports the byte count from FileInputStream.available() for an existing file, and 0 when the
     * file is missing.
     */
    static long getFileSize(File f) {
        long size = 0;
        if (f.exists()) {
            try {
                FileInputStream is = new FileInputStream(f);
                try {
                    size = is.available();
                } finally {
                    is.close();
                }
            } catch (IOException ex) {
                // An IOException while opening or reading the file leaves size at its initial 0.
                ;
            }
        }
        return size;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses go straight to the default handling, so Back behaves as usual.
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override only wraps the superclass call with instrumentation begin and
        // end calls.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

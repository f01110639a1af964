/*
 * Shows a PDF that has to be fetched over HTTP with headers and query parameters supplied by the
 * caller. onCreate reads the url, title, header and query maps and the optional navigation style
 * from the intent, and finishes with a toast when a required value is missing. It then builds a
 * Retrofit client whose base is the url's scheme, host and port. The file is downloaded under an
 * MD5-derived name into the app's download folder, and the download callback stores it in thisFile
 * and renders it with MuPDFCore inside a ReaderView. The export button shares thisFile through the
 * system, and onDestroy releases the page bitmaps and the core.
 */
package com.neusoft.si.j2clib.base.pdf;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.si.j2clib.base.actionbar.SupportSiActionBar;
import com.neusoft.si.j2clib.base.activitys.v7.J2CSiAppCompatActivity;
import com.neusoft.si.j2clib.base.pdf.base.AbsDownloadManager;
import com.neusoft.si.j2clib.base.pdf.mu.MuPDFCore;
import com.neusoft.si.j2clib.base.pdf.mu.PageAdapter;
import com.neusoft.si.j2clib.base.pdf.mu.PageView;
import com.neusoft.si.j2clib.base.pdf.mu.ReaderView;
import com.neusoft.si.j2clib.base.pdf.net.PdfDownLoadInterface;
import com.neusoft.si.j2clib.base.pdf.share2.HyyShare2;
import com.neusoft.si.j2clib.base.util.AppSystem;
import com.neusoft.si.j2clib.base.util.MD5StringUtil;
import com.neusoft.si.j2clib.base.util.StrUtil;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * 专门用于带有请求参数的pdf文件预览
 */
public class Pdf2Activity extends J2CSiAppCompatActivity {

    public NBSTraceUnit _nbs_trace;

    String titleName;
    String rightName;
    String urlpdf;
    String baseUrl;
    /**
     * Request headers and query parameters arrive as serializable intent extras; both must be
     * non-null or the activity finishes, while an empty map is accepted.
     */
    HashMap<String, String> headers;
    HashMap<String, String> queries;
    HashMap<String, String> naviStyle; //支持自定义顶部获导航的样式
    /**
     * Open document shared by createUI, the page view's move guard and onDestroy; it is null when
     * opening failed or after destroy.
     */
    MuPDFCore core;

    /**
     * The downloaded PDF, set on the UI thread by the download callback; until then the export
     * button does nothing.
     */
    File thisFile;

    public static final String TYPE = "Pdf2Activity.TYPE";

    public static final String TYPE_PRI = "Pdf2Activity.TYPE.PRI";

    public static final String TYPE_PUB = "Pdf2Activity.TYPE.PUB";

    private String type;

    private ReaderView mDocView;

    /**
     * Number of seconds used for the connect, write and read timeouts alike.
     */
    private final long DEFAULT_TIMEOUT = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        try {
            urlpdf = this.getIntent().getStringExtra("url");
        titleName = this.getIntent().getStringExtra("titleName");
        headers = (HashMap<String, String>) this.getIntent().getSerializableExtra("requestHeaders");
        queries = (HashMap<String, String>) this.getIntent().getSerializableExtra("requestQueries");
        // castBaseUrl throws for a malformed url before rightName and naviStyle are read, which
        // leaves baseUrl null so the check below finishes the activity.
        baseUrl = castBaseUrl(urlpdf);
        naviStyle = (HashMap<String, String>) this.getIntent().getSerializableExtra("naviStyle");
        rightName = this.getIntent().getStringExtra("rightName");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Every early return in onCreate calls activityCreateEndIns to pair with the startTracing
        // call at the top.
        if (StrUtil.isEmpty(urlpdf) || StrUtil.isEmpty(titleName)
                || headers == null || queries == null || StrUtil.isEmpty(baseUrl)) {
            Toast.makeText(this, "params is missing", Toast.LENGTH_SHORT).show();
            this.finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        // The first listener finishes the activity and the second shares the downloaded file;
        // titleName, rightName and naviStyle are passed through to the bar.
        SupportSiActionBar.getTitleAndBackAndExportActionBar(this, this.getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Pdf2Activity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        },new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (thisFile != null) {
                    openPdfFile(thisFile.getAbsolutePath());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        }, titleName,rightName, naviStyle);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        OkHttpClient httpClient = builder instanceof OkHttpClient.Builder ? NBSOkHttp3Instrumentation.builderInit(builder) : builder.build();

        // Retrofit gets only the scheme, host and port as its base, and the full urlpdf is handed
        // to getPdfDownloadbyURL together with the header and query maps.
        PdfDownLoadInterface pdli = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .build().create(PdfDownLoadInterface.class);

        // The cached file name depends on the url and all query parameters
        StringBuffer queryMD5 = new StringBuffer();
        for(Map.Entry<String, String> que: queries.entrySet()){
            queryMD5.append(que.getKey());
            queryMD5.append(que.getValue());
        }

        // With the single query entry id=7, the hashed text is urlpdf followed by "id7", so
        // changing a parameter changes the cached file name.
        String fileName = MD5StringUtil.md5StringFor(urlpdf + queryMD5) + ".pdf";
        Call<ResponseBody> bodyCall = pdli.getPdfDownloadbyURL(urlpdf, headers, queries);
        File oldFile = new File(getDownloadPath(this) + File.separator + fileName);

        // Any copy left from an earlier visit is removed, so what is shown comes from this
        // download.
        if (oldFile.exists()) {
            oldFile.delete();
        }

        new AbsDownloadManager(Pdf2Activity.this, bodyCall, true) {
            @Override
            protected void openFile(Context context, final File file) {
                // Rendering creates views, which Android allows only on the main thread, so the
                // file is both stored and displayed inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thisFile = file;
                        displayFromFile(file);
                    }
                });
            }
        }.downloadFile(fileName);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Returns the "download" subfolder of AppSystem.getAppPath and creates it with mkdirs when it
     * is missing.
     */
    private File getDownloadPath(Context context) {
        File file = new File(AppSystem.getAppPath(context), "download");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * If opening fails, core becomes null and createUI returns without putting a document view on
     * screen.
     */
    private void displayFromFile(File file) {
        core = openFile(file.getAbsolutePath());
        createUI();
    }

    /**
     * Sets and returns core; any Exception or OutOfMemoryError thrown while constructing MuPDFCore
     * is printed and turned into null, so an unreadable or oversized file does not crash the
     * activity.
     */
    private MuPDFCore openFile(String path)
    {
        System.out.println("Trying to open " + path);
        try
        {
            core = new MuPDFCore(path);
        }
        catch (Exception e)
        {
            System.out.println(e);
            return null;
        }
        catch (OutOfMemoryError e)
        {
            System.out.println(e);
            return null;
        }
        return core;
    }

    /**
     * Replaces the content view with a dark gray RelativeLayout holding a ReaderView paged through
     * PageAdapter over core; does nothing when core is null.
     */
    public void createUI() {
        if (core == null)
            return;
        // Now create the UI.
        // First create the document view
        mDocView = new ReaderView(this) {
            // The tap, motion and size-change callbacks are overridden with empty bodies, so the
            // base class's versions of these three do not run here.
            @Override
            protected void onTapMainDocArea() {
            }

            @Override
            protected void onDocMotion() {
            }

            @Override
            protected void onMoveToChild(int i) {
                // onDestroy nulls core, so page moves that arrive afterwards stop here.
                if (core == null)
                    return;
                super.onMoveToChild(i);
            }

            @Override
            public void onSizeChanged(int w, int h, int ow, int oh) {
            }

        };
        mDocView.setAdapter(new PageAdapter(this, core));

        // Stick the document view into a parent view
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.DKGRAY);
        layout.addView(mDocView);

        setContentView(layout);
    }

    /**
     * Keeps only the protocol, host and port, and fills in the protocol's default when no port is
     * given: https with no port yields "https", "://", the host, then ":443".
     */
    private String castBaseUrl(String finalUrl) throws MalformedURLException {
        URL url = new URL(finalUrl);
        String baseString = url.getProtocol() + "://" + url.getHost()  +  ":" + ((url.getPort() != -1) ? url.getPort() : url.getDefaultPort());

        return baseString;
    }

    public void openPdfFile(String pdfFile) {

        Uri uri = AndPermission.getFileUri(this, new File(pdfFile));
        HyyShare2.Builder builder = new HyyShare2.Builder(this);
        builder.setContentType("*/*")
                .setShareFileUri(uri)
                .build()
                .shareBySystem();

    }

    @Override
    protected void onDestroy() {
        // Each page view releases its bitmaps before the core is destroyed; core is then nulled so
        // the onMoveToChild guard takes effect.
        if (mDocView != null)
            mDocView.applyToChildren(new ReaderView.ViewMapper() {
                @Override
                public void applyToView(View view) {
                    ((PageView) view).releaseBitmaps();
                }
            });
        if (core != null)
            core.onDestroy();
        core = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override wraps its super call with instrumentation calls keyed by the class
     * name.
     */
    @Override
    public void onRestart() {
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

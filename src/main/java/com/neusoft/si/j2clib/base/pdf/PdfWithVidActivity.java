/*
 * Shows a PDF that already exists on the device at the path given in the fileAddr intent extra.
 * onCreate reads the title, right label, navigation style and path, and finishes with a toast when
 * the path or title is empty or the file does not exist. It then sets up the action bar with back
 * and export actions and renders the file straight away with MuPDFCore in a ReaderView, with no
 * download step. Export shares the file through the system, and onDestroy frees the page bitmaps
 * and the core.
 */
package com.neusoft.si.j2clib.base.pdf;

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
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.si.j2clib.base.actionbar.SupportSiActionBar;
import com.neusoft.si.j2clib.base.activitys.v7.J2CSiAppCompatActivity;
import com.neusoft.si.j2clib.base.pdf.mu.MuPDFCore;
import com.neusoft.si.j2clib.base.pdf.mu.PageAdapter;
import com.neusoft.si.j2clib.base.pdf.mu.PageView;
import com.neusoft.si.j2clib.base.pdf.mu.ReaderView;
import com.neusoft.si.j2clib.base.pdf.share2.HyyShare2;
import com.neusoft.si.j2clib.base.util.StrUtil;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 专门用于通过本地文件路径进行预览pdf文件
 */
public class PdfWithVidActivity extends J2CSiAppCompatActivity {

    private static final String TAG = "PdfActivityWithVid";
    public NBSTraceUnit _nbs_trace;
    String fileAddr;
    String titleName;
    String rightName;
    HashMap<String, String> naviStyle; //支持自定义顶部获导航的样式
    /**
     * Open document used by createUI, the page view's move guard and onDestroy; it is null when
     * opening failed or after destroy.
     */
    MuPDFCore core;

    /**
     * Assigned from fileAddr before the existence check and not reassigned afterwards, so the
     * export button always has a file to share.
     */
    File thisFile;

    private ReaderView mDocView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        this.titleName = this.getIntent().getStringExtra("titleName");
        this.naviStyle = (HashMap<String, String>) this.getIntent().getSerializableExtra("naviStyle");
        this.rightName = this.getIntent().getStringExtra("rightName");
        this.fileAddr = this.getIntent().getStringExtra("fileAddr");

        // Only the path and title are required, so rightName and naviStyle may be null; each early
        // return closes the create trace with activityCreateEndIns.
        if(StrUtil.isEmpty(fileAddr) || StrUtil.isEmpty(titleName)){
            Toast.makeText(this, "params is missing", Toast.LENGTH_SHORT).show();
            this.finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        thisFile = new File(fileAddr);
        // A path with no file behind it ends the activity before any action bar or view is built.
        if(!thisFile.exists()){
            Toast.makeText(this, "file is not existing", Toast.LENGTH_SHORT).show();
            this.finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        SupportSiActionBar.getTitleAndBackAndExportActionBar(this, this.getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                PdfWithVidActivity.this.finish();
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

        // Opening and rendering happen synchronously inside onCreate, so the document view is in
        // place when the first frame is drawn.
        displayFromFile(thisFile);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * If opening fails, core becomes null and createUI leaves the screen without a document view.
     */
    private void displayFromFile(File file) {
        core = openFile(file.getAbsolutePath());
        createUI();
    }

    /**
     * Sets and returns core; any Exception or OutOfMemoryError thrown by the MuPDFCore constructor
     * is printed and becomes null instead of crashing.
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
     * Builds a dark gray RelativeLayout holding a ReaderView backed by PageAdapter over core and
     * makes it the content view; returns at once when core is null.
     */
    public void createUI() {
        if (core == null)
            return;
        // Now create the UI.
        // First create the document view
        mDocView = new ReaderView(this) {
            // Empty overrides keep the base class's tap, motion and size-change handling from
            // running.
            @Override
            protected void onTapMainDocArea() {
            }

            @Override
            protected void onDocMotion() {
            }

            @Override
            protected void onMoveToChild(int i) {
                // Once onDestroy has nulled core, page moves stop here.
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
     * Keeps the protocol, host and port, and uses the protocol's default port when getPort returns
     * -1, for example 443 for https.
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

    /**
     * Looks up the platform dimension named status_bar_height and returns its pixel size, or -1
     * when getIdentifier finds no such resource and returns 0.
     */
    public int getStatusBarHeight() {
        int result = -1;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Page bitmaps are released before the core is destroyed, and core is then nulled so the
        // onMoveToChild guard applies.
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
     * The lifecycle overrides wrap each super call with instrumentation calls keyed by the class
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

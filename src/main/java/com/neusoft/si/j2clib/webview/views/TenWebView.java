/*
 * Sets up a bridge web view for hybrid pages. Every constructor runs init, which adds a thin
 * progress bar, installs an optional custom client, a fallback bridge handler, a chrome client and
 * a download listener, and then applies storage, cache and window settings. The chrome client
 * drives the progress bar and sends file-chooser requests to a one-photo picker, keeping the
 * upload callback. It also hands links from new windows to external apps and passes full-screen
 * video to the hosting activity's current TenView. The context must be an Activity for the picker,
 * and a TenBaseSiWebViewActivity for video.
 */
package com.neusoft.si.j2clib.webview.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.neusoft.si.j2clib.webview.TenBaseSiWebViewActivity;
import com.neusoft.si.j2clib.webview.base.J2CBridgeWebView;
import com.neusoft.si.j2clib.webview.base.J2CBridgeWebViewClient;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import me.iwf.photopicker.PhotoPicker;

public class TenWebView extends J2CBridgeWebView {
    /**
     * Set by the chrome client when a page opens a file input: the single-Uri form for the older
     * callback, the Uri-array form for the newer one. They are protected so the code that receives
     * the picker result can reach them.
     */
    protected ValueCallback<Uri> mUploadMessage;
    protected ValueCallback<Uri[]> mUploadMessages;
    private ProgressBar progressbar;
    /**
     * Kept for system services, starting activities and the Activity casts in the picker and video
     * callbacks.
     */
    private Context context;

    public TenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TenWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TenWebView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initProgress(context);
        // The override runs inside the constructor, before any subclass field initialisers, so it
        // must not depend on its own instance fields. A null return leaves the client unchanged.
        J2CBridgeWebViewClient wv = genCustomWebviewClient();
        if (wv != null) {
            setWebViewClient(wv);
        }
        // Handles bridge messages that name no registered handler.
        setDefaultHandler(new DefaultHandler());
        setWebChromeClient(new TenWebChromeClient());
        setDownloadListener(new TenWebViewDownLoadListener());
        // Runs last because it reads this.context, which is set at the start of init.
        initWebView(this);
    }

    private void initWebView(TenWebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        //判断网络连接状态
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conn.getActiveNetworkInfo();
        // With no active network, cached content is used even when it has expired, so pages seen
        // before can still open offline.
        if (null != net) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setGeolocationEnabled(true);
        // For example, the files directory plus "/cache". The database path and the app cache path
        // share this one folder.
        String cacheDirPath = context.getFilesDir().getAbsolutePath() + "/cache";
        Log.e("cacheDirPath==", cacheDirPath);
        settings.setDatabasePath(cacheDirPath);
        //设置Application caches缓存目录
        settings.setAppCachePath(cacheDirPath);
        // Together with the next setting, this sends window.open calls to onCreateWindow in the
        // chrome client.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            //兼容模式下允许部分https和http混合内容
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote inspection of page contents is on only when the installed app carries the
            // debuggable flag.
            setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    /**
     * 初始化进度条
     */
    private void initProgress(Context context) {
        // A horizontal bar, full width and 23 pixels high, placed at x=0, y=0 over the page.
        // Absolute layout params position it as a child of the web view.
        progressbar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 23, 0, 0));
        addView(progressbar);
    }

    /**
     * 选择图库
     */
    private void choosePicture() {
        // One photo, with the camera tile and GIFs and no preview. It starts from the context cast
        // to Activity, so a non-Activity context throws ClassCastException.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start((Activity) context);
    }

    class TenWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // The download URL is handed to whatever app views it. If no app can, the error is
            // logged and the download is dropped.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("TenWebView", "no activity to view download", e);
            }

        }
    }

    class TenWebChromeClient extends WebChromeClient {
        @SuppressWarnings("all")
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides at 100 and reappears for any lower value. For example, reaching 100
            // hides it, and a new load at 40 shows it again at 40.
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                if (progressbar.getVisibility() == GONE)
                    progressbar.setVisibility(VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.i("test", "openFileChooser 3");
            // This three-argument form is the older callback. It stores the single-Uri callback
            // and opens the picker.
            mUploadMessage = uploadMsg;
            choosePicture();

        }

        //注意：返回值一定要为true
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
            mUploadMessages = filePathCallback;
            choosePicture();
            // True means the app will answer filePathCallback itself, so the engine does not treat
            // the request as refused.
            return true;
        }

        //新窗口中要打开的链接交给外部应用打开
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            // A popup gets a throwaway view whose client sends the first URL it would load to an
            // external app. Returning true stops that URL from loading inside the app.
            WebView newWebView = new WebView(context);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);

                    return true;
                }
            });
            // Handing the new view back through the transport and sending the message completes
            // the window request the engine is waiting on.
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        /**
         * Passes the full-screen video view to the activity's current TenView before the default
         * handling. This requires the context to be a TenBaseSiWebViewActivity.
         */
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            ((TenBaseSiWebViewActivity) context).tenViewNow.onVideoViewShow(view);
            Log.e("TenWebView", "onShowCustomView invoked!!!");
            super.onShowCustomView(view, customViewCallback);
        }

        /**
         * Tells the activity's current TenView that full-screen video has ended, then runs the
         * default handling.
         */
        @Override
        public void onHideCustomView() {
            ((TenBaseSiWebViewActivity) context).tenViewNow.onVideoViewHide();
            Log.e("TenWebView", "onHideCustomView invoked!!!");
            super.onHideCustomView();
        }
    }

    /**
     * 提供给用户 重写覆盖原有的 webViewClient
     * 方式：重写本方法， 返回一个自定义的 J2CBridgeWebViewClient
     */
    protected J2CBridgeWebViewClient genCustomWebviewClient() {
        // A null return tells init to keep the existing client.
        return null;
    }
}

/*
 * A WebView that shows a thin horizontal progress bar across the top of the visible area while
 * pages load, and can run a callback when a page finishes. The constructor adds the bar and
 * installs both inner clients. The chrome client drives the bar's visibility and value from load
 * progress. The view client keeps navigation inside this view, loads a bundled error page on a
 * load error while remembering the URL that failed, and cancels any SSL error.
 */
package com.neusoft.commpay.base.custom.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.neusoft.commpay.base.custom.interfaces.OnLoadFinishDoInterface;

public class ProgressWebView extends WebView {
    private ProgressBar progressbar;
    public String mFailingUrl;
    private OnLoadFinishDoInterface onLoadFinishDoInterface;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Horizontal style gives a determinate bar that onProgressChanged fills by percent.
        progressbar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);

        // Full width, 23 pixels tall, at x 0, y 0. WebView lays its children out with
        // AbsoluteLayout params, so these coordinates are in content space, not screen space.
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 23, 0, 0);
        progressbar.setLayoutParams(lp);

        addView(progressbar);

        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        // Moves the bar by the new scroll offsets. For example, after a scroll to (0, 400) the bar
        // sits at content y 400, which is the top edge of what is on screen.
        AbsoluteLayout.LayoutParams lp = (android.widget.AbsoluteLayout.LayoutParams) progressbar
                .getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value shows it again, so a new load after a
            // finished one brings the bar back from its first progress report.
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                if (progressbar.getVisibility() == GONE)
                    progressbar.setVisibility(VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    @NBSInstrumented
    public class WebViewClient extends NBSWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same view and returns true, so the URL is never handed on
            // to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The listener is optional; with none set, finishing a page does nothing more.
            if (onLoadFinishDoInterface != null) {
                onLoadFinishDoInterface.invoke();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Stored before the error page loads, so mFailingUrl holds the last URL that failed
            // rather than the error page's own address.
            mFailingUrl = failingUrl;
            view.loadUrl("file:///android_asset/error.html");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts the load on any certificate problem instead of proceeding.
            handler.cancel();
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setOnLoadFinishDoInterface(OnLoadFinishDoInterface onLoadFinishDoInterface) {
        this.onLoadFinishDoInterface = onLoadFinishDoInterface;
    }
}

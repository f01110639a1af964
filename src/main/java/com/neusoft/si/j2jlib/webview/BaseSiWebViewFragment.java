/*
 * Hosts a web page in a fragment, with a horizontal progress bar over it, script and storage
 * enabled, and a cookie carrying a token supplied by the subclass. onCreate asks the subclass for
 * the start URL. onViewCreated configures the web view, sets the token cookie for that URL's host,
 * and then either restores saved state or loads the URL. onPause saves the web view's state into a
 * field, so a later onViewCreated on the same fragment instance restores it instead of reloading.
 * onDestroyView destroys the web view. Lifecycle overrides also wrap instrumentation session calls
 * around the base calls.
 */
package com.neusoft.si.j2jlib.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.j2jlib.R;
import com.neusoft.si.j2jlib.webview.bean.TokenParam;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.net.URI;
import java.net.URISyntaxException;

public abstract class BaseSiWebViewFragment extends Fragment {

    protected TenWebView webView;

    private ProgressBar progressbar;

    /**
     * Set once in onCreate from getDestinationRootUrl; it is used both as the page loaded and as
     * the cookie's URL.
     */
    protected String TEST_URL;

    /**
     * Held on the fragment instance, so it outlives the view, unlike savedInstanceState; it is
     * consulted first on view creation.
     */
    private Bundle webViewState;
    public NBSTraceUnit _nbs_trace;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        TEST_URL = getDestinationRootUrl();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.neusoft.si.j2jlib.webview.BaseSiWebViewFragment", container);
        view = inflater
                .inflate(R.layout.fragment_base_si_web_view, container, false);

        // The layout's webview element must be a TenWebView or this cast throws.
        webView = (TenWebView) view.findViewById(R.id.webview);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.neusoft.si.j2jlib.webview.BaseSiWebViewFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The default handler is installed before any page is loaded below.
        webView.setDefaultHandler(new DefaultHandler());
        progressbar = new ProgressBar(getActivity(), null,
                android.R.attr.progressBarStyleHorizontal);
        //设置进度条
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 23, 0, 0));
        webView.addView(progressbar);

        webView.setWebChromeClient(new TenWebChromeClient());
        // 设置WebView属性，能够执行Javascript脚本
        initWebView(webView);
        // Restore order is in-memory state first, then savedInstanceState; when restoreState
        // returns null nothing was restored, so the URL is loaded afresh.
        if (webViewState != null) {
            webView.restoreState(webViewState);
        } else {
            if (savedInstanceState != null) {
                if (webView.restoreState(savedInstanceState) == null) {
                    webView.loadUrl(TEST_URL);
                }
            } else {
                webView.loadUrl(TEST_URL);
            }

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(TenWebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);


        // With no active network the cache is used even if stale, falling back to the network;
        // otherwise default caching applies.
        if (((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null) {
            settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        settings.setGeolocationEnabled(true);
        // One directory under the app's files folder serves as both the database path and the app
        // cache path.
        String cacheDirPath = getActivity().getFilesDir().getAbsolutePath() + "/cache";  //缓存目录
        Log.e("cacheDirPath==", cacheDirPath);
        settings.setDatabasePath(cacheDirPath);
        settings.setAppCachePath(cacheDirPath);//开启 Application Caches 功能

        settings.setSupportMultipleWindows(true);
        // 允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置可以被显示的屏幕控制
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // 设置cookie
        syncCookie(getActivity(), TEST_URL, getSysInnerToken());
    }

    protected void syncCookie(Context context, String url, TokenParam customToken) {
        try {
            LogUtil.d("Nat: webView.syncCookie.url", url);
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Existing and new cookies are read only so their presence can be logged; their values
            // are never printed.
            String oldCookieString = cookieManager.getCookie(url);
            if (oldCookieString != null) {
                LogUtil.d("Nat: webView.syncCookieOutter.oldCookie", "(hidden)");
            }
            String cookieValue = String.format(customToken.getTokenKey() + "=%s", customToken.getTokenValue());
            String domainName = getDomainName(url);
            String domain = String.format(";domain=%s", domainName);
            String path = String.format(";path=%s", "/");
            String newCookieString = cookieValue + domain + path;//cookie格式：tokenKey=tokenValue;domain=domainName;path=/
            cookieManager.setCookie(url, newCookieString);
            CookieSyncManager.getInstance().sync();
            String newCookie = cookieManager.getCookie(url);
            if (newCookie != null) {
                LogUtil.d("Nat: webView.syncCookie.newCookie", "(hidden)");
            }
        } catch (Exception e) {
            LogUtil.e("Nat: webView.syncCookie failed", e.toString());
        }
    }

    public static String getDomainName(String url) throws URISyntaxException {
        URI uri = new URI(url);
        String domain = uri.getHost();
        return domain.startsWith("www.") ? domain.substring(4) : domain;
    }

    class TenWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it again, so a new page load makes
            // it reappear.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE) {
                    progressbar.setVisibility(View.VISIBLE);
                }
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed before the base teardown; a new view is created in
        // onCreateView if the fragment comes back.
        webView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
        webView.onPause();
        // A fresh Bundle replaces any earlier saved state on every pause.
        webViewState = new Bundle();
        webView.saveState(webViewState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected abstract String getDestinationRootUrl();

    protected abstract TokenParam getSysInnerToken();

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.neusoft.si.j2jlib.webview.BaseSiWebViewFragment");
        super.onResume();
        webView.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.neusoft.si.j2jlib.webview.BaseSiWebViewFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.neusoft.si.j2jlib.webview.BaseSiWebViewFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.neusoft.si.j2jlib.webview.BaseSiWebViewFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}

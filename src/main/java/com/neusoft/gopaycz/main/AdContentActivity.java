/*
 * Activity that loads the "AdContentUrl" intent extra into a WebView under a title-and-back action
 * bar. When the "title" extra is empty, the title falls back to a string resource. onCreate runs
 * initView, initData and initEvent in that order, so the WebView field is set before initData
 * configures and loads it. A back press first walks the WebView history and leaves the activity
 * only when there is none. The lifecycle overrides wrap the superclass calls with NBS
 * instrumentation hooks.
 */
package com.neusoft.gopaycz.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

/**
 * 详情网页：显示AdContentUrl指定的页面，标题为title。
 */
public class AdContentActivity extends SiActivity {

    public NBSTraceUnit _nbs_trace;

    private WebView webViewAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation, including layout inflation,
        // falls inside the trace that activityCreateEndIns closes.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_content);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        webViewAd = (WebView) findViewById(R.id.webViewAd);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        // The action-bar back arrow finishes the activity at once, unlike the system back key,
        // which goes through onBackPressed and the WebView history.
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        finish();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                },
                StrUtil.isEmpty(title) ? getString(R.string.main_ad_title) : title);
        // JavaScript and DOM storage are both off by default in a WebView, so they are switched on
        // before the page loads.
        webViewAd.getSettings().setJavaScriptEnabled(true);
        webViewAd.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webViewAd.setWebViewClient(new WebViewClient());
        webViewAd.loadUrl(getIntent().getStringExtra("AdContentUrl"));
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void onBackPressed() {
        if (webViewAd.canGoBack()) {
            webViewAd.goBack();
        } else {
            super.onBackPressed();
        }
    }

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

/*
 * Shows one policy article: the policy object passed as the "SiPoliciesDto" intent extra supplies
 * the title and publish date, and its id selects a server page that is loaded into a WebView.
 * onCreate must run initView before initData, because initData fills the views, and initData
 * before initEvent, because initData reads the extra whose id initEvent needs. When the intent or
 * extra is missing the activity finishes and both later steps return early. The lifecycle
 * overrides only wrap the super calls in performance-tracing hooks.
 */
package com.neusoft.gopaycz.law;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.utils.DateUtil;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.law.data.SiPoliciesDto;

public class LawDetailActivity extends SiActivity {
    private RelativeLayout layoutTitle;
    private TextView textViewName;
    private TextView textViewDate;
    private WebView webViewDetail;

    /**
     * Set only by getIntentData; null means the activity is finishing and no view is filled or
     * page loaded.
     */
    private SiPoliciesDto siPoliciesDto;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns after all
        // setup, so the measurement covers the whole creation.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_detail);

        initView();
        initData();
        initEvent();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        layoutTitle=(RelativeLayout)findViewById(R.id.layoutTitle);
        textViewName=(TextView)findViewById(R.id.textViewName);
        textViewDate=(TextView)findViewById(R.id.textViewDate);
        webViewDetail=(WebView)findViewById(R.id.webViewDetail);
    }

    @Override
    protected void initData() {
        getIntentData();
        if(siPoliciesDto==null){
            return;
        }

        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                LawDetailActivity.this.onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        },getResources().getString(R.string.law_detail_title));

        textViewName.setText(siPoliciesDto.getTitle());
        textViewDate.setText(DateUtil.getStringByFormat(siPoliciesDto.getPublishDate(), "yyyy年MM月dd日"));

        layoutTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        if(siPoliciesDto==null){
            return;
        }
        getContent(String.valueOf(siPoliciesDto.getId()));
    }

    /**
     * finish() only schedules the close, so onCreate keeps going; the null checks in initData and
     * initEvent are what stop work on a missing extra.
     */
    private void getIntentData(){
        Intent intent=getIntent();
        if(intent==null){
            finish();
            return;
        }

        siPoliciesDto=(SiPoliciesDto)intent.getSerializableExtra("SiPoliciesDto");
        if(siPoliciesDto==null){
            finish();
        }
    }

    private void getContent(String id){
        // The replace runs on the path literal before concatenation, so only the path's {id}
        // changes; for id 42 the base URL is followed by /policies/v1.0/getcotent/42.action.
        String url=HttpHelper.loadBaseHttpUrl(LawDetailActivity.this)+"/policies/v1.0/getcotent/{id}.action".replace("{id}", id);

        loadingWeb(webViewDetail, url);
    }

    private void loadingWeb(WebView mWebView, String url) {
        WebSettings settings = mWebView.getSettings();
        // 不超过屏幕大小
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, overview mode zooms the page out to fit the screen
        // width; built-in zoom lets the reader enlarge it again.
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // JavaScript must stay on for the error handler below, which writes its message through a
        // javascript: URL.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        NBSWebViewClient wc = new customWebViewClient();

        if (!(mWebView instanceof WebView)) {
            mWebView.setWebViewClient(wc);
        } else {
            // The client is set through the monitoring helper so page loads are instrumented.
            NBSWebLoadInstrument.setWebViewClient(mWebView, wc);
        }

        mWebView.loadUrl(url);
    }
    class customWebViewClient extends NBSWebViewClient {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // On a load error the page body is replaced with a fixed error message instead of the
            // default error page.
            view.loadUrl("javascript:document.body.innerHTML=\"" + "数据读取错误!" + "\"");
        }

    }

    /**
     * Converts density-independent pixels to pixels by the screen density; at density 3.0, 16 dp
     * gives 48 px.
     */
    private static float dp2px(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dip * scale;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }
    public NBSTraceUnit _nbs_trace;
    @Override
    public void onRestart() {
        // Each lifecycle hook calls the begin or start hook before super and the end hook after
        // it, so the tracer times the super call.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}

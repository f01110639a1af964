/*
 * Shows a payment page in a WebView. onCreate sets the layout, then initView prepares the WebView,
 * and then initData builds a title-and-back action bar from the TITLE extra and loads the URL
 * carried by the FeeAuthData in the DATA extra.
 */
package com.neusoft.gopaycz.fee;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.fee.data.FeeAuthData;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

/**
 * 缴费页面：打开服务端返回的缴费地址
 */
public class FeeWebViewActivity extends SiActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById looks up the webView in it.
        setContentView(R.layout.activity_fee_webview);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button simply closes this screen.
                finish();
            }
        }, getIntent().getStringExtra("TITLE"));
        FeeAuthData data = (FeeAuthData) getIntent().getSerializableExtra("DATA");
        // With no DATA extra, or no URL in it, the page stays blank and nothing is reported.
        if (data != null && data.getUrl() != null) {
            webView.loadUrl(data.getUrl());
        }
    }

    /**
     * No listeners are needed because the action bar's back handler is wired in initData.
     */
    @Override
    protected void initEvent() {
    }
}

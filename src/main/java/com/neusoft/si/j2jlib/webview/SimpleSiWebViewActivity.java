/*
 * Concrete web activity that opens with a URL and a title passed as intent extras and supplies a
 * token named "token". The token's value is a fixed prefix plus the current time in milliseconds.
 * requestRefreshCookie builds a new token, writes it as a cookie for URL through the base
 * syncCookie, and then tells the page it succeeded. registerNativeMethod4J2J, after the base
 * registration, passes a fixed JSON object to the page's J2J.saveNativeAccessToken. Lifecycle
 * overrides add instrumentation calls around the base ones.
 */
package com.neusoft.si.j2jlib.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.si.j2jlib.webview.bean.TokenParam;

import java.util.Date;

public class SimpleSiWebViewActivity extends BaseSiWebViewActivity {
    public NBSTraceUnit _nbs_trace;

    @Override
    public void requestRefreshCookie() {
        String json = "SimpleSiWebView requestRefreshCookie";
        Log.e(TAG, json);

        // getSysInnerToken builds a new value on each call, so every refresh writes a different
        // cookie value.
        TokenParam customToken = getSysInnerToken();
        super.syncCookie(this, URL, customToken);
        // The success callback runs after syncCookie returns, whether or not syncCookie caught an
        // error.
        callRefreshCookieSuccessed();
    }

    @Override
    public TokenParam getSysInnerToken() {
        TokenParam customToken = new TokenParam();
        customToken.setTokenKey("token");
        // With the clock at 1000 ms the value is the prefix followed by 1000.
        customToken.setTokenValue("DefaultSiWebViewDummyToken" + new Date().getTime());
        return customToken;
    }

    public static void startActivityWithActionBar(Context from, String url, String title) {
        Intent intent = new Intent();
        intent.setClass(from, SimpleSiWebViewActivity.class);
        intent.putExtra("INTENT_PARAM_URL", url);
        intent.putExtra("INTENT_PARAM_TITLE", title);
        from.startActivity(intent);
    }

    /**
     * Though declared below the methods, this instance field is set during construction, so it is
     * ready before requestRefreshCookie can run.
     */
    private final String TAG = "SimpleSiWebViewActivity";

    @Override
    public void registerNativeMethod4J2J() {
        super.registerNativeMethod4J2J();
        // The JSON object travels as text inside a single-quoted JavaScript string, and the page
        // receives it after the base handlers have been registered.
        String functionString = "javascript:J2J.saveNativeAccessToken('" + "{\"name\":\"hyy\"}" + "')";
        myWebView.loadUrl(functionString);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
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

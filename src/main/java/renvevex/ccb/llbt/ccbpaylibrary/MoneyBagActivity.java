/*
 * Hosts a payment page in a WebView. The launching intent supplies the page address and three form
 * values, which are percent-encoded and sent as a POST body when the activity is created. A chrome
 * client shows page alerts as native dialogs and drives a progress bar. A navigation client turns
 * links with the custom schemes "js", "ja" and "fs" into in-app actions such as going back or
 * closing the screen. Each lifecycle callback wraps the superclass call with NBS tracing calls.
 */
package renvevex.ccb.llbt.ccbpaylibrary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;


import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@NBSInstrumented
public class MoneyBagActivity extends AppCompatActivity {
	 private ProgressBar progressBar;
    private WebView myWebView;//网页加载
    private String url="";
    /**
     * These three hold the raw intent extras and may be null when the caller omits an extra.
     */
    private String Tprt_Mode;
    private String Tprt_Parm;
    private String Bsn_Data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	NBSTraceEngine.startTracing(this.getClass().getName()); 
    	
        super.onCreate(savedInstanceState);
        // The layout must be set before the view lookups below, and initview needs both views, so
        // it runs last.
        setContentView(R.layout.activity_money_bag);
        myWebView = (WebView) findViewById(R.id.my_Webview1);
        url = getIntent().getStringExtra("url");
       
        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        initview();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initview() {
    	WebSettings webSettings = myWebView.getSettings();
    	//设置支持javaScript脚本
    	webSettings.setJavaScriptEnabled(true);
    	
    	//禁止访问本地文件
    	webSettings.setAllowFileAccess(false);
    	webSettings.setSavePassword(false);
    	// LOAD_NO_CACHE makes each load fetch from the network rather than reuse cached pages.
    	webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    	
    	myWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) { 
				
				// Returning true tells the WebView the alert is handled here. The page's script
				// stays paused until result.confirm runs, and with cancelling disabled the OK
				// button is the only way to release it.
				AlertDialog.Builder b = new AlertDialog.Builder(MoneyBagActivity.this);
				b.setTitle("Alert");
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok,  
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
				b.setCancelable(false);
				b.create().show();
				return true;
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// At 100 the bar is hidden; any other value, such as 40, shows the bar filled to
				// 40.
				if (newProgress == 100) {

					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}

				super.onProgressChanged(view, newProgress);
			}
		});

        Tprt_Mode = getIntent().getStringExtra("Tprt_Mode");
        Tprt_Parm = getIntent().getStringExtra("Tprt_Parm");
        Bsn_Data = getIntent().getStringExtra("Bsn_Data");
		// String.valueOf turns a missing extra into the text "null", so an absent Tprt_Mode is
		// posted as "Tprt_Mode=null" rather than left out.
		String data = "Tprt_Mode="+Uri.encode(String.valueOf(Tprt_Mode))+"&Tprt_Parm="+Uri.encode(String.valueOf(Tprt_Parm))+"&Bsn_Data="+Uri.encode(String.valueOf(Bsn_Data));


		// Each value is percent-encoded, so '+', '&', '=' and '%' inside values are escaped; "a+b" is
		// sent as "a%2Bb".
        try {
        	// getBytes with a charset name declares a checked exception, which is why the post is
        	// wrapped; on failure the trace is printed and no page is loaded.
        	myWebView.postUrl(url,data.getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

        NBSWebViewClient  mWebViewClient = new NBSWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning true keeps the WebView from loading the address itself. "js" links are
				// swallowed, and "ja" acts as a back step that closes the screen once history is
				// empty. "fs" closes the screen while returning false, and other schemes load
				// normally.
				Uri uri = Uri.parse(url);
				if (uri.getScheme().equals("js")) {
					return true;
				}

				else if (uri.getScheme().equals("ja")) {
                    if (myWebView.canGoBack()) {
                        myWebView.goBack();
                    }else {
                        finish();
                    }
					return true;
				}
				else if (uri.getScheme().equals("fs")) {
					finish();
				}

				return false;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler,
                                           SslError error)
            {
                // Cancelling stops the load of any page whose certificate check fails, so such
                // pages never display.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };
        NBSWebLoadInstrument.setWebViewClient(myWebView, mWebViewClient);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each overridden lifecycle or key method reports to the NBS agent and still delegates to
		// the superclass, keeping the default behaviour.
		NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

	/**
	 * Public trace field for the NBS instrumentation; no code in this class reads or writes it.
	 */
	public NBSTraceUnit _nbs_trace;
}

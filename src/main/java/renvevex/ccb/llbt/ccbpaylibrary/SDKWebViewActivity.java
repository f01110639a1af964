/*
 * Hosts a payment web page in a WebView and links it to native payment SDKs and to a static result
 * callback. onCreate builds two SDK listeners, then initViewWebView loads the entry URL with a GET
 * or, for versionflag "2" or "3", with a form POST built from intent extras. The page drives
 * native code by navigating to custom schemes: js: starts a payment with parameters cut from the
 * URL, ja: and fs: report an order status and close, and oppo: reloads the entry page. SDK
 * outcomes come back through the listeners, which either show an error dialog or call the page's
 * payResult() script. Each exit path maps ordrStcd through billStatue and passes the text to the
 * callback set by setListener.
 */
package renvevex.ccb.llbt.ccbpaylibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import renvevex.ccb.llbt.ccbpaylibrary.utils.DragFloatActionButton;
import renvevex.ccb.llbt.ccbpaylibrary.utils.ErrorBody;
import renvevex.ccb.llbt.ccbpaylibrary.utils.HttpDialog;
import renvevex.ccb.llbt.ccbpaylibrary.utils.PayDataCenter;
import renvevex.ccb.llbt.ccbpaylibrary.utils.PayResultCallback;

import com.ccb.ccbnetpay.platform.CcbPayAliPlatform;
import com.ccb.ccbnetpay.platform.CcbPayPlatform;
import com.ccb.ccbnetpay.platform.CcbPayUnionPlatform;
import com.ccb.ccbnetpay.platform.CcbPayWechatPlatform;
import com.ccb.ccbnetpay.platform.Platform;
import com.ccb.ccbnetpay.util.CcbPayUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.purse.ccbsharedpursesdk.message.CcbPayResultListener;
import com.purse.ccbsharedpursesdk.pay.CcbSharedPursePay;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Activity that owns the WebView, the payment listeners and the last order status reported by the
 * page.
 */
@NBSInstrumented
public class SDKWebViewActivity extends AppCompatActivity {
    /**
     * Maps the one-character order status codes sent by the page to the display text handed to
     * mcallback; "d" is the fallback used whenever no status code has been received, and an
     * unknown code yields null.
     */
    public static Map<String, String> billStatue = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        {
            put("1", "待缴费");
            put("2", "成功");
            put("3", "失败");
            put("4", "全部退费");
            put("5", "部分退费");
            put("6", "失效");
            put("9", "取消");
            put("a", "处理中");
            put("b", "待冲正");
            put("d", "未知状态");
        }
    };
    public NBSTraceUnit _nbs_trace;
    private CcbPayResultListener MoneyBaglistener;//钱包回调
    private WebView myWebView;
    private ProgressBar progressBar;
    private String sdkurl = "";
    private String selectpay;
    /**
     * Path fragment that marks the cashier-desk page; onCreate sets isCheckdesk when the entry URL
     * contains it.
     */
    private String strflag = "/online/mobile/paymentchoose.html";
    /**
     * Payment ciphertext cut out of the last js: URL; every pay method passes it unchanged to its
     * SDK builder.
     */
    private String params;//支付参数
    /**
     * Static, so it is shared by all instances and must be set through setListener before any exit
     * path runs, because every exit path calls it without a null check.
     */
    private static PayResultCallback mcallback;
    /**
     * Last ordrStCd value read from a ja: or fs: URL; it stays null until the page sends one,
     * which makes exits report the "d" entry.
     */
    private String ordrStcd;
    private DragFloatActionButton dragFloatActionButton;
    private HttpDialog myDialog;
    /**
     * Read from the "versionflag" extra; null or empty means a plain GET of sdkurl.
     */
    private String versionflag;//版本参数区分，2、3：以post请求发送
    private String Tprt_Mode;//金融ipos传输方式
    private String Tprt_Parm;//金融ipos终端参数
    private String Bsn_Data;//金融ipos业务数据
    private boolean isCheckdesk = false;//是否收银台地址
    private String cmdtyOrdrNo;//商品订单编号
    private String pyOrdrNo;//支付平台订单号
    private String ordrEnqrFcnCd;//订单查询参数
    private String MAC;//校验因子
    /**
     * Order number from the js: URL, also stored in PayDataCenter so other code can read it.
     */
    private String Py_Ordr_No;//订单号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing is started before super.onCreate so the whole creation is measured, and is
        // closed by activityCreateEndIns at the end of this method.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdkweb_view);
        // Gives the payment utility this activity as its context before any SDK payment can be
        // started from the page.
        CcbPayUtil.getInstance().setmContext(SDKWebViewActivity.this);
        myWebView = findViewById(R.id.my_Webview1);
        dragFloatActionButton = findViewById(R.id.btn);
        // The floating button is a manual exit: it reports the current status, or "d" when none
        // has arrived, and closes the activity.
        dragFloatActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ordrStcd == null) {
                    mcallback.getSDKResult(billStatue.get("d"));
                } else {
                    mcallback.getSDKResult(billStatue.get(ordrStcd));
                }
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The "url" extra is required; a missing extra makes the contains check below throw.
        sdkurl = getIntent().getStringExtra("url");
        versionflag = getIntent().getStringExtra("versionflag");
        // isCheckdesk is true only when the entry URL contains strflag, for example a URL ending
        // in /online/mobile/paymentchoose.html.
        if (sdkurl.contains(strflag)) {
            isCheckdesk = true;
        } else {
            isCheckdesk = false;
        }
        progressBar = findViewById(R.id.progressBar);
        // Listener for the shared-purse SDK; it receives one JSON string per transaction.
        MoneyBaglistener = new CcbPayResultListener() {
            @Override
            public void sendMessage(String message) {
                Log.i("", "交易访问结果 --" + message);
                try {
                    JSONObject jsonObject1 = NBSJSONObjectInstrumentation.init(message);
                    // An empty ERRCODE and the codes "1" and "2" all show ERRMSG in a failure
                    // dialog; "000000" asks the page for the result; any other code does nothing.
                    // A missing key or malformed JSON lands in the catch and is only logged.
                    if (jsonObject1.get("ERRCODE").toString().isEmpty()) {
                        ErrorBody errorBody = new ErrorBody();
                        errorBody.setErrCode(jsonObject1.get("ERRMSG").toString());
                        errorBody.setTraceId("");
                        showHttpDialog(SDKWebViewActivity.this, "交易失败", errorBody);
                    } else if (jsonObject1.get("ERRCODE").equals("1") || jsonObject1.get("ERRCODE").equals("2")) {
                        ErrorBody errorBody = new ErrorBody();
                        errorBody.setErrCode(jsonObject1.get("ERRMSG").toString());
                        errorBody.setTraceId("");
                        showHttpDialog(SDKWebViewActivity.this, "交易失败", errorBody);
                    } else if (jsonObject1.get("ERRCODE").equals("000000")) {
                        getResult(""); //交易成功调用接口
                    }
                } catch (Exception e) {
                    Log.i("", "trycatch结果 --" + e.toString());
                }
            }
        };
        // Listener shared by the four platform pay methods; it is created here so it exists before
        // the page can trigger pay().
        listener = new com.ccb.ccbnetpay.message.CcbPayResultListener() {
            @Override
            public void onSuccess(Map<String, String> param) {
                Log.i("回调结果", "成功 --" + param);

                Set<Map.Entry<String, String>> entries = param.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    Log.i("wdk", "key --" + entry.getKey() + "  value --" + entry.getValue());
                }
                // An empty map is ignored, so no dialog appears and the page is not notified.
                if (param.size() != 0) {
                    // endsWith matches when selectpay is a suffix of "01", so both "01" and "1"
                    // take this branch. STATUS is checked first, so a map holding STATUS and
                    // ERRMSG counts as success; a map with none of the three keys does nothing.
                    if ("01".endsWith(selectpay)) {
                        Boolean hasMsg = param.containsKey("ERRMSG");
                        Boolean hasErrormsg = param.containsKey("ERRORMSG");
                        Boolean hasStatus = param.containsKey("STATUS");
                        if (hasStatus == true) {
                            getResult(""); //交易成功调用接口
                        } else if (hasMsg == true) {
                            ErrorBody errorBody = new ErrorBody();
                            errorBody.setErrCode(param.get("ERRMSG").toString());
                            errorBody.setTraceId("");
                            showHttpDialog(SDKWebViewActivity.this, "交易失败", errorBody);
                        } else if (hasErrormsg == true) {
                            ErrorBody errorBody = new ErrorBody();
                            errorBody.setErrCode(param.get("ERRORMSG").toString());
                            errorBody.setTraceId("");
                            showHttpDialog(SDKWebViewActivity.this, "交易失败", errorBody);
                        }
                    } else {
                        // Other payment types are treated as finished on any non-empty success map
                        // and leave the outcome to the page's payResult().
                        getResult(""); //交易成功调用接口
                    }
                }

            }

            @Override
            public void onFailed(String param) {
                Log.i("wdk", "失败 --" + param);
                // Nothing happens when param is a suffix of the cancel text, including the empty
                // string; any other failure still calls payResult() so the page can query the real
                // state.
                if ("取消支付".endsWith(param)) {
                } else {
                    getResult(""); //交易结果回调页面
                }
            }

        };

        // Runs after both listeners exist, because loading the page can lead straight to pay().
        initViewWebView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViewWebView() {
        WebSettings webSettings = this.myWebView.getSettings();
        // JavaScript is required: the page reports back through payResult() and sdkInterface() and
        // starts payments by navigation.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);//禁止访问文件
        webSettings.setSavePassword(false);
        //设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//是否允许js弹出窗口
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SDKWebViewActivity.this);
                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at 100 percent; every lower value shows it and moves it
                // forward.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        if (TextUtils.isEmpty(versionflag)) {
            myWebView.loadUrl(sdkurl);
        } else {
            // Version 2 posts the transport mode, terminal parameters and business data. A missing
            // extra becomes the literal text "null" through String.valueOf, so Tprt_Parm absent is
            // sent as Tprt_Parm=null.
            if (versionflag.equals("2")) {
                Tprt_Mode = getIntent().getStringExtra("Tprt_Mode");
                Tprt_Parm = getIntent().getStringExtra("Tprt_Parm");
                Bsn_Data = getIntent().getStringExtra("Bsn_Data");
                String params = "Tprt_Mode=" + Uri.encode(String.valueOf(Tprt_Mode)) + "&Tprt_Parm=" + Uri.encode(String.valueOf(Tprt_Parm)) + "&Bsn_Data=" + Uri.encode(String.valueOf(Bsn_Data));
                // Each value is percent-encoded, so '+', '&', '=' and '%' inside values are escaped;
                // Bsn_Data=a+b is posted as Bsn_Data=a%2Bb.
                try {
                    myWebView.postUrl(sdkurl, params.getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Version 3 posts the order numbers, query code and MAC; any other non-empty
                // versionflag falls back to a GET.
                if ("3".equals(versionflag)) {
                    cmdtyOrdrNo = getIntent().getStringExtra("cmdtyOrdrNo");
                    pyOrdrNo = getIntent().getStringExtra("pyOrdrNo");
                    ordrEnqrFcnCd = getIntent().getStringExtra("ordrEnqrFcnCd");
                    MAC = getIntent().getStringExtra("MAC");
                    String params = "cmdtyOrdrNo=" + Uri.encode(String.valueOf(cmdtyOrdrNo)) + "&" +
                            "pyOrdrNo=" + Uri.encode(String.valueOf(pyOrdrNo)) + "&" +
                            "ordrEnqrFcnCd=" + Uri.encode(String.valueOf(ordrEnqrFcnCd)) + "&" +
                            "MAC=" + Uri.encode(String.valueOf(MAC));
                    // Same escaping as the version-2 body.
                    try {
                        myWebView.postUrl(sdkurl, params.getBytes("utf-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    myWebView.loadUrl(sdkurl);
                }


            }
        }

        NBSWebViewClient webViewClient = new NBSWebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Uri uri = Uri.parse(url);
                // Only the schemes js, ja, fs and oppo are handled here and return true so the
                // WebView does not load them; all other URLs go to the default handling.
                if (uri.getScheme().equals("js")) {
                    if (uri.getAuthority().equals("webview")) {
                            /*
                             * 解析页面传来的支付参数并发起支付
                             */
                        String result = url.substring(url.indexOf("&") + 1, url.lastIndexOf("&"));
                        String params = result.toString().substring(result.toString().indexOf('?') +
                                1, result.toString().lastIndexOf('\"'));
                        SDKWebViewActivity.this.params = params;
                        // selectpay and pyOrdrNo are read as normal query parameters of the same
                        // URL before pay() dispatches on selectpay.
                        selectpay = uri.getQueryParameter("selectpay"); //获取到支付方式
                        Py_Ordr_No = uri.getQueryParameter("pyOrdrNo");
                        PayDataCenter.getInstance().setPy_Ordr_No(Py_Ordr_No);
                        pay();
                    }
                    return true;
                } else if (uri.getScheme().equals("ja")) {
                    //点击返回执行JS方法
                    ordrStcd = uri.getQueryParameter("ordrStCd");
                    // A back request first walks the WebView history; only at the first page does
                    // it report the status and close.
                    if (myWebView.canGoBack()) {
                        myWebView.goBack();
                    } else {
                        if (ordrStcd == null) {
                            mcallback.getSDKResult(billStatue.get("d"));
                        } else {
                            mcallback.getSDKResult(billStatue.get(ordrStcd));
                        }
                        finish();
                    }
                    return true;
                } else if (uri.getScheme().equals("fs")) {
                    // fs: always reports and closes, whatever the history holds.
                    ordrStcd = uri.getQueryParameter("ordrStCd");
                    if (ordrStcd == null) {
                        mcallback.getSDKResult(billStatue.get("d"));
                    } else {
                        mcallback.getSDKResult(billStatue.get(ordrStcd));
                    }
                    finish();
                    return true;
                } else if (uri.getScheme().equals("oppo")) {
                    // Reloads the entry page. Only version 2 is posted again; version 3 and others
                    // are reloaded with a GET of sdkurl. The oppo: URL itself is consumed and
                    // never loaded.
                    if (TextUtils.isEmpty(versionflag)) {
                        // The URL is read again from the intent rather than from sdkurl; both hold
                        // the same value unless sdkurl was changed.
                        myWebView.loadUrl(getIntent().getStringExtra("url"));
                    } else {
                        if (versionflag.equals("2")) {
                            Tprt_Mode = getIntent().getStringExtra("Tprt_Mode");
                            Tprt_Parm = getIntent().getStringExtra("Tprt_Parm");
                            Bsn_Data = getIntent().getStringExtra("Bsn_Data");
                            String params = "Tprt_Mode=" + Uri.encode(String.valueOf(Tprt_Mode)) + "&Tprt_Parm=" + Uri.encode(String.valueOf(Tprt_Parm)) + "&Bsn_Data=" + Uri.encode(String.valueOf(Bsn_Data));
                            try {
                                myWebView.postUrl(getIntent().getStringExtra("url"), params.getBytes("utf-8"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            myWebView.loadUrl(sdkurl);
                        }

                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page is never shown over a failed
                // TLS check.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished page, including history steps and reloads, receives
                // sdkInterface('new').
                isMobilenew("new");
            }
        };
        // myWebView is declared as a WebView, so a non-null view always takes the else branch and
        // the client is registered through NBSWebLoadInstrument.
        if (!(myWebView instanceof WebView)) {
            myWebView.setWebViewClient(webViewClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient((WebView) myWebView, webViewClient);
        }
    }

    private void pay() {
        // A js: URL without selectpay starts no payment.
        if (TextUtils.isEmpty(selectpay)) {
            return;
        }
        // Each check matches selectpay as a suffix of the code, so "3" and "03" both pick APP or
        // H5 pay; the one-character suffixes are all different, so at most one branch matches and
        // unknown values do nothing.
        if ("03".endsWith(selectpay)) {
            payAppOrH5();//微信&支付宝
        } else if ("04".endsWith(selectpay)) {
            payUnion();//银联
        } else if ("02".endsWith(selectpay)) {
            payAli();//阿里
        } else if ("01".endsWith(selectpay)) {
            payWeChat();//微信
        } else if ("05".endsWith(selectpay)) {
            payMoneyBag();//钱包
        }
    }

    private com.ccb.ccbnetpay.message.CcbPayResultListener listener;

    /**
     * The purse payment reports through MoneyBaglistener, not through the shared platform
     * listener.
     */
    public void payMoneyBag() {//钱包
        CcbSharedPursePay build = new CcbSharedPursePay.Builder()
                .setActivity(this)
                .setListener(MoneyBaglistener) // 设置钱包监听
                .setParams(params)// 传入钱包支付密文
                .build();
        build.pay(); // 钱包支付
    }

    /**
     * Same listener and params as the other platform payments; only the pay style distinguishes
     * it.
     */
    public void payAppOrH5() {//微信&支付宝APP或H5支付
        CcbPayPlatform build = new CcbPayPlatform.Builder()
                .setActivity(this)
                .setListener(listener)
                .setParams(params)
                .setPayStyle(Platform.PayStyle.APP_OR_H5_PAY)
                .build();
        build.pay();
    }

    public void payUnion() {//银联
        CcbPayUnionPlatform build = new CcbPayUnionPlatform.Builder()
                .setActivity(this)
                .setListener(listener)
                .setParams(params)
                .build();
        build.pay();
    }

    public void payAli() {//阿里
        CcbPayAliPlatform build = new CcbPayAliPlatform.Builder()
                .setActivity(this)
                .setListener(listener)
                .setParams(params)
                .build();
        build.pay();
    }

    public void payWeChat() {//微信
        CcbPayWechatPlatform build = new CcbPayWechatPlatform.Builder()
                .setActivity(this)
                .setListener(listener)
                .setParams(params)
                .build();
        build.pay();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 调用页面的 payResult 方法通知支付结果
     *
     * @param param 未使用
     */
    public void getResult(final String param) {
        // Both branches run payResult() on the page; older systems use loadUrl on the view's
        // thread, newer ones evaluateJavascript, whose returned value is ignored.
        int version = Build.VERSION.SDK_INT;
        // 因为该方法在 Android 4.4 版本才可使用，所以使用时需进行版本判断
        if (version <= 18) {
            myWebView.post(new Runnable() {
                @Override
                public void run() {
                    myWebView.loadUrl("javascript:payResult()");
                }
            });

        } else if (Build.VERSION.SDK_INT >= 19) {
            myWebView.evaluateJavascript("javascript:payResult()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        }

    }

    public void isMobilenew(String key) {
        // key is placed inside single quotes without escaping; this class only passes "new".
        String script = "javascript:sdkInterface('" + key + "')";
        int version = Build.VERSION.SDK_INT;
        // 因为该方法在 Android 4.4 版本才可使用，所以使用时需进行版本判断
        if (version <= 18) {
            myWebView.post(new Runnable() {
                @Override
                public void run() {
                    myWebView.loadUrl(script);
                }
            });

        } else if (Build.VERSION.SDK_INT >= 19) {
            myWebView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }


            });
        }
    }

    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        // Back reports the current status and finishes before the key is passed on to super, so
        // WebView history is not walked here, unlike the ja: path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ordrStcd == null) {
                mcallback.getSDKResult(billStatue.get("d"));
            } else {
                mcallback.getSDKResult(billStatue.get(ordrStcd));
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回网络请求结果dialog
     *
     * @param text
     */
    public void showHttpDialog(Context mcontext, String text, ErrorBody errorBody) {
        // Each call builds a new dialog and replaces the field; the OK listener dismisses the
        // dialog the field holds when clicked.
        myDialog = new HttpDialog(mcontext);
        myDialog.setTitle(text);
        // The SDK's error message text is shown as the error code and the trace id is always empty
        // here.
        myDialog.setMessage(errorBody.getErrCode(), errorBody.getTraceId());
        myDialog.setYesOnclickListener("确定", new HttpDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }


    /**
     * 设置支付结果回调
     */
    public static void setListener(PayResultCallback callback) {
        // Stores the callback in the static field read by every exit path; call it before starting
        // the activity.
        mcallback = callback;
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is told of the start before super.onStart, and the start trace is
        // closed afterwards.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();

    }


}

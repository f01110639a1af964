/*
 * Hosts a WebView-based service flow and the JavaScript bridge it talks to. A static launcher
 * stores a result callback and passes Intent extras; onCreate wires the toolbar, initView builds
 * the page URL from matterType and the base URL, and init configures the WebView, its clients and
 * the "jssb" bridge, then loads it. Page scripts call the @JavascriptInterface methods: most first
 * check isTrustedPage, parse JSON with Gson, then hand results to the static callback, start
 * Alipay login or face verification, open the album or camera, or answer through javascript: URLs.
 * The static callback and staticContext are overwritten by each launch.
 */
package com.example.xueer.newjiangsuprosdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.alipay.sdk.app.AuthTask;
import com.example.xueer.newjiangsuprosdk.bean.AuthResult;
import com.example.xueer.newjiangsuprosdk.bean.WebDataBean;
import com.example.xueer.newjiangsuprosdk.diolog.LoadingErrorDialog;
import com.example.xueer.newjiangsuprosdk.utils.CommonUtil;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class JSWebViewActivity extends AppCompatActivity {
    /**
     * Display time that commonToast passes to CustomToast.show for every toast.
     */
    public static final int SHORT_DELAY = 2500;
    CustomWebView webView;
    /**
     * 支付宝登录flag
     */
    public static final int FLAG_ALIPAY_LOGIN = 231;
    /**
     * Created while the activity is built on the main thread, so it posts to the main looper;
     * bridge methods run on a WebView background thread and use it to reach UI code.
     */
    private Handler mHandler = new Handler();
    /**
     * Static, so each launcher call replaces the previous callback; it is read on back navigation
     * and when a page returns a result.
     */
    static JSZHRSCallBack myCallBack;
    private ProgressView progressView;
    /**
     * Set to the most recently created instance in onCreate; closeSDK finishes that instance.
     */
    public static Activity staticContext;
    Toolbar mToolbar;
    TextView mTextTitle;
    ImageView imageBack;
    ImageView imageFinish;
    RelativeLayout mRelativeLayoutError;
    private String mTitle;
    private String mValue;
    private String url;
    /**
     * Index 2 is the camera permission, which the camera button checks before requesting all three
     * entries together.
     */
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    Bitmap myBitmap = null;
    private File tempFile = null;
    private byte[] mContent;
    private PopupWindow pop;
    WindowManager.LayoutParams lp;
    LinearLayout ivError;
    TextView refreshBtn;
    /**
     * Replaced in onCreate with JSZHRSSDK.surroundingsType before any URL is built; also the
     * reference origin in isTrustedPage.
     */
    static String BASEURL = "https://rs.jshrss.jiangsu.gov.cn";
    String caSummary = "";
    /**
     * Written on the UI thread in onPageStarted and read by isTrustedPage on the bridge thread;
     * volatile makes the latest write visible there.
     */
    private volatile String currentPageUrl;

    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured;
        // activityCreateEndIns at the end of the method closes the span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_jsweb_view);
        // Recorded early so closeSDK can reach this instance even while the rest of onCreate runs.
        staticContext = this;


        webView = (CustomWebView) findViewById(R.id.webview);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mRelativeLayoutError = (RelativeLayout) findViewById(R.id.rel_error);
        mTextTitle = (TextView) findViewById(R.id.text_title);
        refreshBtn = (TextView) findViewById(R.id.refresh_btn);
        ivError = (LinearLayout) findViewById(R.id.ivError);

        imageBack = (ImageView) findViewById(R.id.image_back);
        imageFinish = (ImageView) findViewById(R.id.image_finish);

        // In-page history is used first; only when nothing is left is the host told through
        // onJSZHRSReturn and the activity closed.
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果webvie内部可以返回，则先执行返回操作
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    myCallBack.onJSZHRSReturn();
                    finish();
                }
            }
        });
        // Closes immediately without calling onJSZHRSReturn, unlike the back button.
        imageFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Has to run before initView, because every URL branch there is built from BASEURL.
        BASEURL = JSZHRSSDK.surroundingsType;

        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 点击手机的返回键返回上一层网页
     * KEYCODE_BACK表示返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With page history the event is consumed; otherwise the callback is notified and finish()
        // called, and the event still continues to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果webvie内部可以返回，则先执行返回操作
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            //不可以返回则通知回调并关闭
            myCallBack.onJSZHRSReturn();
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Shared by all launchers so the callback is stored before the activity starts.
     */
    static void setMyCallBack(JSZHRSCallBack callBack) {
        myCallBack = callBack;
    }

    /**
     * 打开帮办
     *
     * @param context
     */
    public static void pushWebView(Context context, String value, String title, String matterType, String thirdLogin, JSZHRSCallBack callBack) {
        // initView reads matterType; with "goLogIn" the value extra becomes appId and thirdLogin
        // is appended to the login URL.
        setMyCallBack(callBack);
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, JSWebViewActivity.class).putExtra("title", title).putExtra("value", value).putExtra("matterType", matterType).putExtra("thirdLogin", thirdLogin);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 打开办事
     *
     * @param context
     */
    public static void pushMatterWebView(Context context, String value, String title, String matterType, String appid, JSZHRSCallBack callBack) {
        // With matterType "goEventIn", initView uses value as tempFunctionCode and appid as appId.
        setMyCallBack(callBack);
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, JSWebViewActivity.class).putExtra("title", title).putExtra("value", value).putExtra("matterType", matterType).putExtra("appid", appid);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 打开个人信息
     *
     * @param context
     */
    public static void userInfoPushWebView(Context context, String tempFunctionCode, String appid, String title, String matterType, JSZHRSCallBack callBack) {
        // With matterType "personalInformation", initView builds the person-center URL from
        // tempFunctionCode and appid.
        setMyCallBack(callBack);
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, JSWebViewActivity.class).putExtra("title", title).putExtra("tempFunctionCode", tempFunctionCode).putExtra("appid", appid).putExtra("matterType", matterType);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * 拼接打开
     *
     * @param context
     */
    public static void splicingPushWebView(Context context, String pathUrl, String tempFunctionCode, String appid, String title, String matterType, JSZHRSCallBack callBack) {
        // With matterType "splicing", pathUrl is placed between BASEURL plus "/" and the query
        // string.
        setMyCallBack(callBack);
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, JSWebViewActivity.class).putExtra("pathUrl", pathUrl).putExtra("title", title).putExtra("tempFunctionCode", tempFunctionCode).putExtra("appid", appid).putExtra("matterType", matterType);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }


    //关闭Activity
    public static void closeSDK() {
        // Finishes the instance last stored in staticContext by onCreate.
        staticContext.finish();
    }


    /**
     * 核心部分
     */
    public void initView() {
        String value = getIntent().getStringExtra("value");
        String matterType = getIntent().getStringExtra("matterType");
        if ("goLogIn".equals(matterType)) {
            String thirdLogin = getIntent().getStringExtra("thirdLogin");
            url = BASEURL + "/mobile/person/login?appId=" + value + "&thirdLogin=" + thirdLogin;
        } else if ("goEventIn".equals(matterType)) {
            String appid = getIntent().getStringExtra("appid");
            url = BASEURL + "/mobile/functionAuth?tempFunctionCode=" + value + "&appId=" + appid;
        } else if ("personalInformation".equals(matterType)) {
            //获取appid
            String tempFunctionCode = getIntent().getStringExtra("tempFunctionCode");
            String appid = getIntent().getStringExtra("appid");
            url = BASEURL + "/mobile/person/center?tempFunctionCode=" + tempFunctionCode + "&appId=" + appid;
        } else if ("splicing".equals(matterType)) {
            //获取appid
            String pathUrl = getIntent().getStringExtra("pathUrl");
            String tempFunctionCode = getIntent().getStringExtra("tempFunctionCode");
            String appid = getIntent().getStringExtra("appid");
            url = BASEURL + "/" + pathUrl + "?tempFunctionCode=" + tempFunctionCode + "&appId=" + appid;
        }
        // Title comes from the same extra for every matterType.
        mTitle = getIntent().getStringExtra("title");

        Log.e("webview的地址",url);
        mTextTitle.setText(mTitle);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything it cannot parse.
        int color = Color.parseColor(JSZHRSSDK.navigationBarColor);

        mToolbar.setBackgroundColor(color);
        // init needs url to be set already, so it runs after the branches above.
        init();
       //按钮逻辑
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果webvie内部可以返回，则先执行返回操作
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    myCallBack.onJSZHRSReturn();
                    finish();
                }
            }
        });
        imageFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // The whole list is requested at once with code 101, so the loop returns after the first
        // missing permission.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            for (int i = 0; i < mPermissionList.length; i++) {
                if (checkSelfPermission(mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(mPermissionList, 101);
                    return;
                }
            }
        }

    }


    /**
     * 判断sd卡权限
     */
    public int verifyPermissions(Activity activity, String permission) {
        // Returns 1 when the permission is granted and 0 otherwise; the camera button compares
        // against 0.
        int permissionExternalMemory = ActivityCompat.checkSelfPermission(activity, permission);
        if (permissionExternalMemory == PackageManager.PERMISSION_GRANTED) {
            Log.e("提示", "已经同意权限");
            return 1;
        } else {
            Log.e("提示", "没有同意权限");
            return 0;
        }
    }


    /**
     * The progress bar is a 2dp child view of the WebView and starts at 10 so something shows
     * before the first progress event.
     */
    private void init() {
        mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        progressView = new ProgressView(this);
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(this, 2)));
        progressView.setColor(R.color.main_blue);
        progressView.setProgress(10);
        webView.addView(progressView);

        // With no URL the method returns before any WebView setup, so nothing is loaded and no
        // bridge is added.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        webView.setWebViewClient(new CustomWebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        // Geolocation permissions are stored in the app-private "database" directory.
        settings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        // Handles certificate errors, page start and finish, URL blocking and load errors for
        // pages loaded by init.
        webView.setWebViewClient(new NBSWebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时不继续加载
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // isTrustedPage checks bridge calls against this value, so it follows the page
                // being loaded from the moment loading starts.
                currentPageUrl = url;
                Log.e("进入","webpagestart里");
                // Every new load hides the error view, so a later navigation after a failure shows
                // the WebView again.
                ivError.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Log.e("url为",url);
                // Posted so the script runs after this callback returns; the page function
                // NativeUpLoadToken receives the literal text token.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        String token = "token";
                        Log.e("上传的token值",token);
                        webView.loadUrl("javascript:NativeUpLoadToken('" + token + "')");
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A URL containing "10086" anywhere, query included, is not loaded; the error view
                // replaces the WebView and returning true stops navigation.
                if (request.getUrl().toString().contains("10086")) {
                    ivError.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);//i 错误码
                // From API 23 on the WebResourceRequest overload below handles errors, so this
                // legacy overload only acts on older versions, where it shows the error view for
                // any error.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                ivError.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }


            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Only main-frame failures show the error view, so a failing image or script does
                // not hide a page that otherwise loaded.
                if (webResourceRequest.isForMainFrame()) {
                    ivError.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any other value updates its width.
                if (newProgress == 100) {
                    progressView.setVisibility(View.GONE);
                } else {
                    progressView.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to every origin without a prompt, and the true retain flag
                // makes the grant persist.
                callback.invoke(origin, true, true);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });


        // Exposes this activity's @JavascriptInterface methods to page scripts as the object jssb.
        webView.addJavascriptInterface(this, "jssb");//jssb为js里调用方法的实例对象
        if (mValue == null || TextUtils.isEmpty(mValue)) {
            if (!url.contains("http") && !url.contains("file:")) {
                webView.loadUrl("http://" + url);
            } else {
                webView.loadUrl(url);
            }
        } else {
            url = url + "&" + mValue;
            Log.e("tag", "init:----" + url);
            if (url.contains("http")) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl("http://" + url);
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 2dp at density 2.75 gives 5.5 + 0.5 = 6.0, cast to 6.
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);

    }

    private boolean isTrustedPage() {
        String pageUrl = currentPageUrl;
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(BASEURL);
        return TextUtils.equals(page.getScheme(), base.getScheme())
                && TextUtils.equals(page.getHost(), base.getHost())
                && page.getPort() == base.getPort();
    }

    @JavascriptInterface
    public void returnVerificationParams(final String json) {
        // Runs on the main thread through mHandler, then closes the activity; there is no
        // isTrustedPage check here.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                VerificationParams verificationParams = gson.fromJson(json, VerificationParams.class);
                JSWebViewActivity.this.finish();
            }
        });
    }

    @JavascriptInterface
    public void alipayLogin(String json) {
        // Calls from pages outside the BASEURL origin return without doing anything, as in the
        // other checked bridge methods.
        if (!isTrustedPage()) return;
        Gson gson = new Gson();
        AliPayLoginParams aliPayLoginParams = gson.fromJson(json, AliPayLoginParams.class);
        // The url field from the page JSON is passed on unchanged as the auth info string.
        getAuthResultFromAuthInfo(aliPayLoginParams.getUrl());
    }

    /**
     * Built on the main thread, so it runs there; it receives the auth map from the worker thread,
     * wraps it in AuthResult, serializes it with fastjson and passes it to the page function
     * NativeCallAppAliLogin inside single quotes.
     */
    private final Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("alipayHandler", "alipayHandler");
            switch (msg.what) {
                case FLAG_ALIPAY_LOGIN:
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    String myReturn = JSON.toJSONString(authResult);
                    webView.loadUrl("javascript:NativeCallAppAliLogin('" + myReturn + "')");
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * authV2 blocks until the user finishes in the Alipay flow, so it runs on a new thread; the
     * result goes back through alipayHandler because the WebView may only be touched on the main
     * thread.
     */
    private void getAuthResultFromAuthInfo(final String alipay_sdk_auth_info) {
        Log.e("url = ", alipay_sdk_auth_info);
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(JSWebViewActivity.this);
                //调用授权接口，获取授权信息
                final Map<String, String> result = authTask.authV2(alipay_sdk_auth_info, true);
                Message msg = new Message();
                msg.what = FLAG_ALIPAY_LOGIN;
                msg.obj = result;
                alipayHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用授权接口
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * 打开照相
     *
     * @param json
     */
    @JavascriptInterface
    public void h5OpenCamera(final String json) {
        // Only trusted pages may open the picker; the permission check and popup then run on the
        // main thread.
        if (!isTrustedPage()) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only checks the camera permission here; a denial shows a toast instead of the
                // album/camera popup.
                if (ContextCompat.checkSelfPermission(JSWebViewActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(JSWebViewActivity.this, "你拒绝了打开相机权限，无法打开相机", Toast.LENGTH_SHORT).show();
                } else {
                    showPop();
                }

            }
        });

    }

    /**
     * 获取登录成功后的authCode
     * @param json
     */
    @JavascriptInterface
    public void OutLoginSuccessAuthCode(String json) {
        // Forwards authCode from the JSON to the callback on the bridge thread, without posting to
        // the main thread.
        if (!isTrustedPage()) return;
        Gson gson = new Gson();
        OutLoginParams outLoginParams = gson.fromJson(json, OutLoginParams.class);
        myCallBack.onJSZHRSResult(outLoginParams.getAuthCode());
    }

    /**
     * 返回实名认证信息
     * @param result
     */
    @JavascriptInterface
    public void js_realauth(String result) {
        // Passes the page's string to the callback unchanged.
        if (!isTrustedPage()) return;
        myCallBack.onJSZHRSResult(result);
    }

    /**
     * 返回修改密码信息
     * @param result
     */
    @JavascriptInterface
    public void js_modifyPwd(String result){
        // Same path as js_realauth: the string reaches onJSZHRSResult unchanged.
        if (!isTrustedPage()) return;
        myCallBack.onJSZHRSResult(result);
    }


    /**
     * 关闭SDK
     * @param result
     */
    @JavascriptInterface
    public void js_closeSDK(String result){

        //关闭SDK
        this.finish();
    }

    /**
     * 退回第一个Native页面
     * @param json
     */
    @JavascriptInterface
    public void h5OpenBackNativeRoot(final String json) {
        // Closes without notifying the callback and without an isTrustedPage check.
        this.finish();

    }

    /**
     * 显示加载错误提示，确认后退出界面
     * @param json
     */
    @JavascriptInterface
    public void LoadingErrorFinish(String json){
        // Expects JSON shaped like {"data":{"msg":...}}; any exception while parsing or showing is
        // caught and printed, leaving no dialog. Confirming the dialog closes the activity.
        try {
            Gson gson = new Gson();
            WebDataBean webDataBean = gson.fromJson(json, WebDataBean.class);
            loadingErrorDialog = new LoadingErrorDialog(this,"提示",webDataBean.getData().getMsg());
            loadingErrorDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            loadingErrorDialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Holds the last error dialog created by LoadingErrorFinish.
     */
    LoadingErrorDialog loadingErrorDialog;
    /**
     * 关闭当前界面
     *
     * @param json
     */
    @JavascriptInterface
    public void h5OpenBackNative(final String json) {
        // Closes the activity directly; the callback is not notified.
        finish();
    }

    /**
     * 保存图片
     *
     * @param json
     */
    @JavascriptInterface
    public void savePictureLocally(final String json) {
        // Expects {"data":{"pdfData":"<base64 image>"}}; the bytes are decoded with Base64.DEFAULT
        // and then as an image, and decodeByteArray returns null when they are not an image, which
        // leads to the failure toast.
        if (!isTrustedPage()) return;
        Gson gson = new Gson();
        SavePicParams savePicParams = gson.fromJson(json, SavePicParams.class);
        byte[] bytes = Base64.decode(savePicParams.getData().getPdfData(), Base64.DEFAULT);
        Bitmap bitmap1 = NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
        savePictureToAlbum(this, bitmap1);
    }

    /**
     * A null bitmap gets the failure toast; otherwise the image goes into MediaStore with null
     * title and description, a media scan broadcast is sent for a fixed path, and the success
     * toast shows.
     */
    public void savePictureToAlbum(Context mContext, Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, null, null);
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///sdcard/namecard/")));
        Toast.makeText(this, "图片保存成功", Toast.LENGTH_SHORT).show();
    }


    /**
     * 人脸识别判断是活体识别还是脸比对
     *
     * @param json
     */
    @JavascriptInterface
    public void H5GetSwitchFaceAuthFlag(String json) {
        // Ignores its argument and answers {"switchFaceAuthFlag":"1"} to
        // NativeUpLoadSwitchFaceAuthFlag on the UI thread.
        JSWebViewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:NativeUpLoadSwitchFaceAuthFlag('" + "{\"switchFaceAuthFlag\":\"1\"}" + "')");
            }
        });
    }

    /**
     * 蚂蚁Sdk初始化
     *
     * @param json
     */
    @JavascriptInterface
    public void H5CallLiveSurvivalAuth(String json) {
        // Of the parsed fields only certifyId is used.
        if (!isTrustedPage()) return;
        Gson gson = new Gson();
        HumanFaceParams humanFaceParams = gson.fromJson(json, HumanFaceParams.class);
        aliFaceFindby(humanFaceParams.getCertifyId());
    }

    /**
     * 支付宝活体人脸识别
     * @param biz_no
     */
    private void aliFaceFindby(String biz_no) {
        // The request holds the page's certifyId and a fixed bizCode "FACE_SDK".
        Map<String, String> requestParams = new HashMap();
        String certifyId = biz_no;
        requestParams.put("certifyId", certifyId);
        requestParams.put("bizCode", "FACE_SDK");
        Log.e("SDK_H5", "当前参数：" + certifyId);
        //启动认证页：
        JSWebViewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The verification service is started on the UI thread; its response map is
                // serialized to JSON and sent to NativeCallLiveSurvivalAuth, again posted to the
                // UI thread before touching the WebView.
                ServiceFactory.create(JSWebViewActivity.this).build().startService(requestParams, true, new ICallback() {
                    @Override
                    public void onResponse(final Map<String, String> response) {
                        String  resultStatus  = response.get("resultStatus");
                        if (response != null) {
                            JSWebViewActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String json = JSON.toJSONString(response);
                                    webView.loadUrl("javascript:NativeCallLiveSurvivalAuth('" + json + "')");
                                }
                            });
                        }
                    }

                });
            }
        });
    }

    /**
     * Shows a bottom sheet with album, camera and cancel choices over the whole window. The
     * transparent ColorDrawable gives the popup a background, which older platform versions need
     * before outside touches can dismiss it.
     */
    private void showPop() {
        View bottomView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView mAlbum = (TextView) bottomView.findViewById(R.id.tv_album);
        TextView mCamera = (TextView) bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = (TextView) bottomView.findViewById(R.id.tv_cancel);
        pop = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        mAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPicture();
            }
        });
        mCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks only the camera permission (index 2); without it all three permissions
                // are requested with code 3 and the camera is not opened on this tap.
                int verify = verifyPermissions(JSWebViewActivity.this, PERMISSIONS_STORAGE[2]);
                if (verify == 0) {
                    ActivityCompat.requestPermissions(JSWebViewActivity.this, PERMISSIONS_STORAGE, 3);
                } else {
                    toCamera();
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow();
            }
        });
    }

    /**
     * Safe to call without a popup; pop is cleared so the next showPop builds a new one.
     */
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    private void toPicture() {
        Intent albumIntent;
        if (Build.VERSION.SDK_INT < 19) {
            albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
            albumIntent.setType("image/*");
        } else {
            albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(albumIntent, 188);
    }

    /**
     * 相机
     */
    private void toCamera() {
        // The camera writes the full-size photo to fileImg.jpg at the external storage root, and
        // onActivityResult reads the same path back for code 909.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "fileImg.jpg")));
        startActivityForResult(intent, 909);
        Log.e("提示", "跳转相机成功");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The popup closes for every result, cancelled ones included.
        closePopupWindow();
        if (resultCode == RESULT_OK) {
            // Album result: the picked content is read fully into mContent, decoded, compressed by
            // CommonUtil and sent as Base64 JPEG to toUph5OpenCamera; a read failure returns
            // without calling the page.
            if (requestCode == 188) {
                Uri uri = data.getData();
                ContentResolver cr = JSWebViewActivity.this.getContentResolver();
                try {
                    mContent = readStream(cr.openInputStream(Uri.parse(uri.toString())));
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                myBitmap = getPicFromBytes(mContent, null);
                Bitmap bitmap = CommonUtil.compressImage(myBitmap);
                webView.loadUrl("javascript:toUph5OpenCamera('" + bitmapToBase64(bitmap) + "')");
            }
            // Camera result: the fixed file is reopened, and the stream is closed in finally even
            // when decoding throws.
            if (requestCode == 909) {
                try {
                    tempFile = new File(Environment.getExternalStorageDirectory(), "fileImg.jpg");
                    Uri mUri = Uri.fromFile(tempFile);
                    InputStream inputStream = getContentResolver().openInputStream(mUri);
                    Bitmap bitmap;
                    try {
                        bitmap = NBSBitmapFactoryInstrumentation.decodeStream(inputStream);
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }
                    bitmap = CommonUtil.compressImage((bitmap));
                    webView.loadUrl("javascript:toUph5OpenCamera('" + bitmapToBase64(bitmap) + "')");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    // 把byte数组转换成Bitmap :
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        // Returns null for null bytes; options are applied only when given.
        if (bytes != null) {
            if (opts != null) {
                return NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length, opts);
            } else {
                return NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
            }
        }
        return null;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; 2500 bytes are read as 1024, 1024 and 452.
     * Both streams are closed in finally, including the caller's input stream.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            return outStream.toByteArray();
        } finally {
            outStream.close();
            inStream.close();
        }
    }


    /**
     * Encodes as JPEG at quality 100 and Base64 NO_WRAP, so the text has no line breaks inside the
     * javascript: URL. A null bitmap gives null, which the callers' string concatenation turns
     * into the text null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still works
                // afterwards and the second close in finally is harmless.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Removes every cookie held by the process-wide CookieManager, so each destroy also ends
        // sessions in any other WebView of the app.
        super.onDestroy();
        // 移除所有cookies
        CookieSyncManager.createInstance(this);
        // CookieSyncManager.getInstance throws unless createInstance has run, which is why
        // createInstance is called first.
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Client that shows the rel_error layout on load errors, closes on certain end URLs and loads
     * each navigation itself.
     */
    private class CustomWebViewClient extends NBSWebViewClient {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.e("Tag", "onReceivedError:===" + error.getErrorCode());
            // Uses mRelativeLayoutError, a different error view from ivError used by the client in
            // init.
            webView.setVisibility(View.GONE);
            mRelativeLayoutError.setVisibility(View.VISIBLE);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            String cookieStr = CookieManager.getInstance().getCookie(url);
            // A page ending in the bank-card front path closes the activity once it has loaded.
            if (url.endsWith("/unionpay/bind/bank/card/front")) {
                finish();
            }
            //在尚未登录的情况下登录页面响应到达的url，显示提示并结束当前活动
            if (url.contains("/pages/global/token.jsp")) {
                showToast("登录已失效");
                JSWebViewActivity.this.finish();
            }
            super.onPageFinished(view, url);
            Log.e("Tag", "onPageFinished:------" + url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Log.e("Tag", "onLoadResource: ------" + url);
            super.onLoadResource(view, url);
        }

        /**
         * token.jsp URLs show a toast and close; URLs ending in integrate/toEcardPage.do are
         * swallowed by returning true; any other URL is loaded explicitly before super is called.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("Tag", "shouldOverrideUrlLoading:-----" + url);
            //在尚未登录的情况下登录页面响应到达的url，显示提示并结束当前活动
            if (url.contains("/pages/global/token.jsp")) {
                showToast("登录已失效");
                JSWebViewActivity.this.finish();
                return super.shouldOverrideUrlLoading(view, url);
            }
            //在开通金融卡页面加载到结束URL时拦截该加载
            if (url.endsWith("integrate/toEcardPage.do")) {
                return true;
            }
            webView.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * 同步webview与cookie
         */
        public boolean syncCookie(String url, String cookie, Context context) {
            // Before Lollipop a CookieSyncManager instance must exist before CookieManager is
            // used; the result is true when reading the cookie back gives a non-empty value.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(url, cookie);
            String newCookie = cookieManager.getCookie(url);
            return !TextUtils.isEmpty(newCookie);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        }
    }

    /**
     * JavascriptInterface的返回结果参数实体
     */
    public class VerificationParams {
        private String appid;
        private String randstr;
        private String ticket;
        private int ret;

    }

    /**
     * Gson target for the alipayLogin JSON {"url": ...}.
     */
    public class AliPayLoginParams {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public class SummaryParams {
        private String beSignedCa;
    }

    public class SignCapParams {
        private String signCap1;
    }

    /**
     * Gson target for OutLoginSuccessAuthCode JSON {"authCode": ...}.
     */
    public class OutLoginParams {
        private String authCode;

        public String getAuthCode() {
            return authCode;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }
    }

    /**
     * Gson target for face-verification JSON; H5CallLiveSurvivalAuth reads only certifyId.
     */
    public class HumanFaceParams {
        private String url;
        private String certifyId;
        private String bizcode;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCertifyId() {
            return certifyId;
        }

        public void setCertifyId(String certifyId) {
            this.certifyId = certifyId;
        }

        public String getBizcode() {
            return bizcode;
        }

        public void setBizcode(String bizcode) {
            this.bizcode = bizcode;
        }
    }


    /**
     * Gson target for savePictureLocally, with the image in data.pdfData as Base64.
     */
    public class SavePicParams {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public class DataBean {
            private String pdfData;
            private String title;

            public String getPdfData() {
                return pdfData;
            }

            public void setPdfData(String pdfData) {
                this.pdfData = pdfData;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }

    /**
     * 显示一段时间
     *
     * @param text
     */
    public void showToast(CharSequence text) {
        // Uses SHORT_DELAY as the duration.
        showToast(text, SHORT_DELAY);
    }

    public void showToast(CharSequence text, int duration) {
        commonToast(text.toString());
    }

    private CustomToast toast;

    /**
     * The previous toast is hidden before a new one is created, so toasts replace each other
     * rather than stacking; they are attached to the toast_custom_parent view.
     */
    private void commonToast(String tontent) {
        if (toast != null) {
            toast.hide();
        }
        toast = new CustomToast(JSWebViewActivity.this, (ViewGroup) findViewById(R.id.toast_custom_parent));
        toast.show(tontent.toString(), SHORT_DELAY);
    }


    @Override
    public void onRestart() {
        // Each lifecycle override brackets super with NBS instrumentation calls so the step is
        // timed.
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
        // The state monitor is told of the start before super.onStart runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(JSWebViewActivity.this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Mirrors onStart: the monitor records the stop before super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

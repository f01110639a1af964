/*
 * Builds a self-contained web page screen: a title bar, a TenWebView and a hidden full-screen
 * video container, stacked inside an inflated vertical layout, with the configured URL loaded at
 * construction time. During initView the page is given a set of "Native.*" bridge handlers for
 * toasts, back and close control, opening other pages, cross-page results and broadcasts,
 * key-value storage, photo picking, QR scanning and speech input, plus handlers added by plugin
 * classes listed in resources. Results that arrive later, from activity results, broadcasts,
 * speech callbacks or storage reads, go back to the page by loading "javascript:J2C.*(...)" URLs
 * with a JSON argument. The hosting activity or fragment must forward its lifecycle, back presses
 * and onActivityResult to the tenXxx methods.
 */
package com.neusoft.si.j2clib.webview.views;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.SpeechError;
import com.neusoft.si.base.core.utils.JsonUtil;
import com.neusoft.si.j2clib.R;
import com.neusoft.si.j2clib.plugin.J2CPluginInf;
import com.neusoft.si.j2clib.webview.BaseQrcodeActivity;
import com.neusoft.si.j2clib.webview.inters.J2CContainerInterface;
import com.neusoft.si.j2clib.xunfei.OnXunFeiListener;
import com.neusoft.si.j2clib.xunfei.XunFeiManager;
import com.neusoft.si.j2jlib.webview.OnGoBackDoInterface;
import com.neusoft.si.j2jlib.webview.bean.ACache;
import com.neusoft.si.j2jlib.webview.bean.ParamResult;
import com.quarotra.jsbridge.HyyBridgeHandler;
import com.quarotra.jsbridge.HyyCallBackFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.iwf.photopicker.PhotoPicker;

public class TenView extends LinearLayout {
    public static final int TYPE_LOAD_URL_NORMAL = 0;
    private static final String TAG = "Tenview";
    public String url;
    public String id;
    public String titleName;
    public String param;
    public boolean isHiddenTitle;
    private final long DEFAULT_TIMEOUT = 60;

    public int opentype;
    public OnGoBackDoInterface goBackDoInterface;
    /**
     * Back action installed by the page through Native.setActionBarBackFuctionCustom; instead of
     * leaving the page, it tells the page's J2C.onCustomGoBackSuccessed to handle the back step
     * itself.
     */
    protected OnGoBackDoInterface GO_BACK_DO_FUNCTION_CUSTOM = new OnGoBackDoInterface() {
        @Override
        public void invoke() {
            //向js注入 自定义动作执行成功的结果
            tenWebView.loadUrl("javascript:J2C.onCustomGoBackSuccessed()");
        }
    };
    private LayoutInflater inflater;
    public TenWebView tenWebView;
    public boolean BACK_REPLACE_FLAG = false;
    /**
     * Broadcast registrations keyed by their "feature" value; each value is the whole registration
     * object, including the "serialNum" the page expects back, and registering the same feature
     * again replaces the earlier entry.
     */
    public Map<String, JSONObject> broadcastStore = new HashMap<String, JSONObject>();
    private String userAgent;
    /**
     * Host that carries out close, reload, back, open-page, send-result and broadcast requests; it
     * is set only by the four-argument constructor.
     */
    private J2CContainerInterface containerInterface;
    private LinearLayout lwv;
    private View titleView;
    private FrameLayout videoContainer;


    Context mContext;

    public TenView(Context context) {
        super(context);
        this.mContext = context;
        init(null, 0);
    }

    public TenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs, 0);
    }

    public TenView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(attrs, defStyleAttr);
    }

    /**
     * Copies the launch parameters into fields before init runs, because initView reads titleName,
     * isHiddenTitle, userAgent and url while building the views and loading the first page.
     */
    public TenView(J2CContainerInterface containerInterface, Context context, JSONObject j2cParams) {
        super(context);
        this.mContext = context;
        this.containerInterface = containerInterface;
        this.opentype = j2cParams.getIntValue("oepntype");
        this.url = j2cParams.getString("url");
        this.id = j2cParams.getString("id");
        this.param = j2cParams.getString("param");
        this.titleName = j2cParams.getString("titleName");
        this.isHiddenTitle = j2cParams.getBooleanValue("hiddenTitle");
        this.userAgent = j2cParams.getString("useragent");
        init(null, 0);
    }

    /**
     * The steps run in a fixed order: views, handlers and the first load all happen in initView,
     * and the other two steps follow it.
     */
    private void init(AttributeSet attrs, int defStyle) {
        initView();
        initData();
        initEvent();
    }

    private void initData() {
    }

    private void initEvent() {
    }

    /**
     * 如果没有注册默认的返回动作， 需在activity或是fragment的onback时候，调用此方法
     */
    public void tellBackPressed() {
        interceptBackPress();

    }

    public TenWebView getTenWebView() {
        return tenWebView;
    }

    /**
     * onPause时候, 会执行一系列操作，如timer暂停，multimedia播放
     */
    public void tenOnPause() {
        tenWebView.onPause();
    }

    public void tenPauseTimers() {
    }


    public void tenResumeTimers() {
    }

    /**
     * onResume时候 ，会执行一系列操作，如timer恢复，multimedia恢复播放
     */
    public void tenOnResume() {
        tenWebView.onResume();

    }

    /**
     * 重新加载网页
     */
    public void tenReload() {
        tenWebView.reload();
    }

    public void loadTenWithHtml() {
    }

    public void postTenURL() {
    }

    public void loadTenURL(String url) {
        //发送http请求
        tenWebView.loadUrl(url);
    }

    public void tenDestroy() {
        //webview销毁的时候的后续处理

        tenWebView.destroy();
    }

    /**
     * Reports whether the web view has its own history to step back through, so the host can
     * choose between going back inside the page and closing the screen.
     */
    public boolean tenCanGoBack() {

        return tenWebView.canGoBack();
    }

    public void tenGoBack() {

        tenWebView.goBack();
    }

    /**
     * Routes activity results back into the page. A QR scan result, when it comes with an intent,
     * is wrapped as {"result": text} and passed to J2C.onScanQrcodeSuccessed. A successful
     * PhotoPicker result fills the web view's pending file-chooser callbacks. A cancelled picker
     * answers each pending callback with null, so the page's chooser is not left waiting.
     */
    public void tenOnActivityResult(int requestCode, int resultCode, Intent intent) {
    /*
    消息机制处理返回， 所以在activity返回时候， 需要通知webview 返回相应的返回数据
    */
        if (resultCode == BaseQrcodeActivity.QRCODE_NUM && intent != null) {
            JSONObject result = new JSONObject();
            result.put("result", intent.getStringExtra("result"));
            tenWebView.loadUrl("javascript:J2C.onScanQrcodeSuccessed(" + result.toJSONString() + ")");
            return;
        }
        if ((resultCode == Activity.RESULT_OK) && (requestCode == PhotoPicker.REQUEST_CODE)) {
            if (tenWebView.mUploadMessage != null) {
                Uri result = null;
                if ((resultCode == Activity.RESULT_OK) && (requestCode == PhotoPicker.REQUEST_CODE)) {
                    ArrayList<String> selectedPhotos = intent.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    // The single-file callback gets only the first selected path, turned into a
                    // MediaStore content URI.
                    result = getImageContentUri(mContext, new File(selectedPhotos.get(0)));
                    tenWebView.mUploadMessage.onReceiveValue(result);
                    tenWebView.mUploadMessage = null;
                } else {
                    tenWebView.mUploadMessage.onReceiveValue(null);
                }
            }
            if (tenWebView.mUploadMessages != null) {
                Uri[] results = null;
                if ((resultCode == Activity.RESULT_OK) && (requestCode == PhotoPicker.REQUEST_CODE)) {
                    ArrayList<String> photos_ = intent.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    // One URI per selected path, in selection order; for example, two picked
                    // photos give a Uri array of length 2.
                    results = new Uri[photos_.size()];
                    for (int i = 0; i < photos_.size(); i++) {
                        results[i] = getImageContentUri(mContext, new File(photos_.get(i)));
                        Log.e("photos" + i, photos_.get(i));
                        Log.e("selectedResults" + i, String.valueOf(results[i]));
                    }
                    tenWebView.mUploadMessages.onReceiveValue(results);
                    // Clearing the callback after answering it means a later result cannot be
                    // delivered twice to the same chooser request.
                    tenWebView.mUploadMessages = null;
                } else {
                    tenWebView.mUploadMessages.onReceiveValue(null);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == PhotoPicker.REQUEST_CODE) {
            if (tenWebView.mUploadMessage != null) {
                tenWebView.mUploadMessage.onReceiveValue(null);
            }
            if (tenWebView.mUploadMessages != null) {
                tenWebView.mUploadMessages.onReceiveValue(null);
            }
        }
    }


    public static Uri getImageContentUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Builds the view tree and starts loading the page. Children are added in the order title, web
     * view, video container, and the video container starts hidden.
     */
    private void initView() {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lwv = (LinearLayout) inflater.inflate(R.layout.ten_view, null);
        titleView = genAndInitTitleView(inflater);
        tenWebView = genAndInitWebview(inflater);
        videoContainer = genVideoContainer(inflater);
        // The title bar is 50 dp high, converted to pixels with the screen density, so a density
        // of 2.0 gives 100 px.
        titleView.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * getResources().getDisplayMetrics().density)));
        if (isHiddenTitle) {
            titleView.setVisibility(GONE);
        }
        tenWebView.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoContainer.setVisibility(GONE);
        lwv.addView(titleView);
        lwv.addView(tenWebView);
        lwv.addView(videoContainer);

        // A custom user agent is applied only when one is non-empty, and before loadUrl, so the
        // first request already carries it.
        if (userAgent != null && userAgent.length() > 0) {
            tenWebView.getSettings().setUserAgentString(userAgent);
        }
        // Handlers are registered before the first loadUrl, so they are in place before the page
        // starts loading.
        registerNativeMethod4J2C();
        lwv.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(lwv);
        tenWebView.loadUrl(url);


    }

    public void setActionBarTitle(String title) {
        ((TextView) titleView.findViewById(R.id.actionBar_webView_title)).setText(title);
    }


    /**
     * Inflates the title bar and wires its three buttons. The back area goes through
     * interceptBackPress, and close and refresh are passed to the container. Subclasses may
     * override this to supply a different bar, as long as it still holds an
     * actionBar_webView_title view for setActionBarTitle.
     */
    protected View genAndInitTitleView(LayoutInflater inflater) {
        View titleView = inflater.inflate(R.layout.a1_title_and_back, null);

        ((TextView) titleView.findViewById(R.id.actionBar_webView_title)).setText(this.titleName);

        ((LinearLayout) titleView.findViewById(R.id.ll_layout_actionbar)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                interceptBackPress();
            }
        });

        ((LinearLayout) titleView.findViewById(R.id.actionBar_webView_close)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                containerInterface.handleCloseProcess();
            }
        });
        ((LinearLayout) titleView.findViewById(R.id.actionBar_webView_refresh)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                containerInterface.handleReload();
            }
        });

        return titleView;
    }


    /**
     * A back action installed by the page takes precedence over the container's default back
     * handling. Once the page installs GO_BACK_DO_FUNCTION_CUSTOM, no shown code clears it again.
     */
    public void interceptBackPress() {
        //是否实现对标题栏返回进行拦截
        if (goBackDoInterface != null) {
            goBackDoInterface.invoke();
        } else if (containerInterface != null) {
            containerInterface.handleBackProcess();
        }
    }


    protected TenWebView genAndInitWebview(LayoutInflater inflater) {
        TenWebView view = (TenWebView) inflater.inflate(R.layout.j2clib_ten_webview, null);

        return view;
    }

    /**
     * Registers every "Native.*" handler the page can call through the bridge. Most handlers
     * answer the bridge callback with null at once, and actual data is returned later through
     * injected J2C.* calls. In the handlers wrapped in try/catch, an exception is logged and,
     * except in createNewWebPage, the callback is skipped.
     */
    protected void registerNativeMethod4J2C() {
        tenWebView.registerHandler("Native.showToast", new HyyBridgeHandler() {

            @Override
            public void handler(String json, HyyCallBackFunction callback) {
                try {
                    // The page sends {"param": text} and that text is shown as a short toast.
                    ParamResult p = JsonUtil.decode(json, ParamResult.class);
                    Toast.makeText(mContext, p.getParam(), Toast.LENGTH_SHORT).show();
                    callback.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

        });

        tenWebView.registerHandler("Native.setActionBarBackFuctionCustom", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                try {

                    TenView.this.goBackDoInterface = GO_BACK_DO_FUNCTION_CUSTOM;
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e("TAG", e.getMessage());
                }

            }
        });
        tenWebView.registerHandler("Native.killSelf", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    containerInterface.handleCloseProcess();
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e("TAG", e.getMessage());
                }

            }
        });
        tenWebView.registerHandler("Native.createNewWebPage", new HyyBridgeHandler() {
            @Override
            public void handler(String json, HyyCallBackFunction callback) {
                try {
                    JSONObject map = JSON.parseObject(json);
                    // A new page is opened only when both "pageId" and "url" are present;
                    // otherwise a warning toast is shown. The callback is answered on every path,
                    // including a parse failure.
                    if (map.containsKey("pageId") && map.containsKey("url")) {
                        containerInterface.receivedOpenSignal(map);
                    } else {
                        Toast.makeText(mContext, "缺少必要参数，请检查！", Toast.LENGTH_SHORT).show();
                    }
                    callback.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, "createNewWebPage", e);
                    callback.onCallBack(null);
                }
            }

        });

        tenWebView.registerHandler("Native.fetchParam", new HyyBridgeHandler() {

            @Override
            public void handler(String json, HyyCallBackFunction callback) {
                try {
                    // The raw launch parameter is injected straight into the page, not through a
                    // bridge reply.
                    callJsFetchParamResult();
                    callback.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

        });

        tenWebView.registerHandler("Native.sendResultToOtherPage", new HyyBridgeHandler() {
            @Override
            public void handler(String json, HyyCallBackFunction callback) {
                try {
                    JSONObject map = JSON.parseObject(json);
                    containerInterface.receivedSendSignal(map);
                    callback.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

        });
        tenWebView.registerHandler("Native.saveNativeStorage", new HyyBridgeHandler() {

            @Override
            public void handler(String json, HyyCallBackFunction callback) {
                try {
                    JSONObject m = JSONObject.parseObject(json);
                    saveNativeStorage(m);
                    callback.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

        });

        tenWebView.registerHandler("Native.getNativeStorage", new HyyBridgeHandler() {

            @Override
            public void handler(String json, HyyCallBackFunction callback) {
                try {
                    getNativeStorage(json);
                    callback.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

        });

        tenWebView.registerHandler("Native.pickPhotos", new HyyBridgeHandler() {
            @Override
            public void handler(String s, HyyCallBackFunction callBackFunction) {
                try {
                    // The payload must be a plain integer, the maximum number of photos; text that
                    // is not a number throws, which is logged, and no picker is opened.
                    int i = Integer.parseInt(s);
                    pickPhotos(i);
                    callBackFunction.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        // 扫码，结果在tenOnActivityResult中返回页面
        tenWebView.registerHandler("Native.scanQrcode", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                ((Activity) mContext).startActivityForResult(new Intent(mContext, BaseQrcodeActivity.class), BaseQrcodeActivity.QRCODE_NUM);
                function.onCallBack(null);
            }
        });

        // 页面登记要接收的广播：{"feature": ..., "serialNum": ...}
        tenWebView.registerHandler("Native.registerBroadcast", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                JSONObject map = JSON.parseObject(data);
                // A registration without "feature" is stored under a null key, and a repeated
                // feature overwrites the earlier registration.
                broadcastStore.put(map.getString("feature"), map);
                function.onCallBack(null);
            }
        });

        // 向登记了该feature的页面发广播：{"feature": ..., "obj": {...}}
        tenWebView.registerHandler("Native.sendBroadcast", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                // The container decides which pages receive the broadcast, presumably by calling
                // onSendBroadcastInovked on the views that registered the feature.
                containerInterface.receivedBroadcastSignal(JSON.parseObject(data));
                function.onCallBack(null);
            }
        });

        tenWebView.registerHandler("Native.startXunfeiYuYin", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                // Starts speech recognition, configured by the raw payload, and forwards each
                // listener event to J2C.onstartXunfeiYuYined. The "flag" field is "state" for
                // volume and partial text, and "endCountDown" for the final sentence or an error.
                XunFeiManager.build(mContext, data).startListening(new OnXunFeiListener() {
                    @Override
                    public void onError(SpeechError error) {
                        JSONObject result = new JSONObject();
                        result.put("flag", "endCountDown");
                        result.put("error", error.getErrorDescription());
                        tenWebView.loadUrl("javascript:J2C.onstartXunfeiYuYined(" + result.toJSONString() + ")");
                    }

                    @Override
                    public void onVolumeChange(int v) {
                        JSONObject result = new JSONObject();
                        result.put("flag", "state");
                        result.put("vol", String.valueOf(v));
                        tenWebView.loadUrl("javascript:J2C.onstartXunfeiYuYined(" + result.toJSONString() + ")");
                    }

                    @Override
                    public void onTempResult(String temp) {
                        JSONObject result = new JSONObject();
                        result.put("flag", "state");
                        result.put("temresult", temp);
                        tenWebView.loadUrl("javascript:J2C.onstartXunfeiYuYined(" + result.toJSONString() + ")");
                    }

                    @Override
                    public void onOver(String sentence) {
                        // After the final sentence the shared recognizer is stopped and its
                        // accumulated sentence reset, so the next session starts empty.
                        XunFeiManager.getSingleton(mContext).stopListening();
                        XunFeiManager.getSingleton(mContext).resetResultSentence();
                        JSONObject result = new JSONObject();
                        result.put("result", sentence);
                        result.put("flag", "endCountDown");
                        tenWebView.loadUrl("javascript:J2C.onstartXunfeiYuYined(" + result.toJSONString() + ")");
                    }
                });
                // "startCountDown" is injected right after listening starts, without waiting for
                // the first listener event.
                JSONObject start = new JSONObject();
                start.put("flag", "startCountDown");
                tenWebView.loadUrl("javascript:J2C.onstartXunfeiYuYined(" + start.toJSONString() + ")");
                function.onCallBack(null);
            }
        });

        tenWebView.registerHandler("Native.endXunfeiYuYin", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                // Marks the session as over before stopping, so that the recognizer can finish
                // with its result rather than discard it.
                if (XunFeiManager.getSingleton(mContext) != null) {
                    XunFeiManager.getSingleton(mContext).setOVER_FLAG(true);
                    XunFeiManager.getSingleton(mContext).stopListening();
                }
                function.onCallBack(null);
            }
        });

        tenWebView.registerHandler("Native.cancelXunfeiYuYin", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                if (XunFeiManager.getSingleton(mContext) != null) {
                    // Cancel, unlike end, also clears the accumulated sentence, so the page gets
                    // no final result from this session.
                    XunFeiManager.getSingleton(mContext).cancelListening();
                    XunFeiManager.getSingleton(mContext).resetResultSentence();
                }
                function.onCallBack(null);
            }
        });

        // 插件（res/values的j2clib_plugins）注册各自的原生方法
        for (String plugin : getResources().getStringArray(R.array.j2clib_plugins)) {
            try {
                ((J2CPluginInf) Class.forName(plugin).newInstance()).registerWebviewFunc(mContext, tenWebView);
            } catch (Exception e) {
                Log.e(TAG, "plugin " + plugin + ": " + e);
            }
        }
    }

    /**
     * 把广播内容交给登记时的回调序号
     */
    public void onSendBroadcastInovked(String serialNum, JSONObject obj) {
        // Builds {"serialNum": ..., "val": ...}, so the page can match the payload to the
        // registration that asked for it.
        JSONObject result = new JSONObject();
        result.put("serialNum", serialNum);
        result.put("val", obj);
        tenWebView.loadUrl("javascript:J2C.onBroadcastReceived(" + result.toJSONString() + ")");
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Stores each top-level entry under its key. String values are kept as they are; for any other
     * value the String cast throws, and the value is stored as JSON text instead. For example,
     * {"a":"x","b":{"c":1}} stores a as x and b as {"c":1}.
     */
    private void saveNativeStorage(JSONObject json) {
        ACache cache = ACache.get(getmContext());
        Set<Map.Entry<String, Object>> iterator = json.entrySet();
        for (Map.Entry entry : iterator) {
            String key = (String) entry.getKey();
            String value;
            try {
                String v = (String) entry.getValue();
                value = v;
            } catch (Exception e) {
                value = JSON.toJSONString(entry.getValue());
            }
            cache.put(key, value);
        }
    }

    /**
     * The payload is used directly as the cache key. A stored value that parses as a JSON object
     * is passed as an object. Anything else, such as plain text, takes the fallback and is passed
     * as a quoted JSON string; a missing key leaves result null, which becomes the string "null".
     */
    private void getNativeStorage(String json) {
        ACache cache = ACache.get(getmContext());
        String result = cache.getAsString(json);
        try {
            JSONObject returnObj = JSON.parseObject(result);
            result = "javascript:J2C.onGetNativeStorageSuccessed(" + returnObj.toJSONString() + ")";
        } catch (Exception e) {
            result = "javascript:J2C.onGetNativeStorageSuccessed(" + JSON.toJSONString(String.valueOf(result)) + ")";
        }
        tenWebView.loadUrl(result);
    }

    /**
     * Opens the picker with the camera and GIFs enabled and preview off. The chosen photos come
     * back through tenOnActivityResult under PhotoPicker.REQUEST_CODE.
     */
    private void pickPhotos(int maxCount) {
        PhotoPicker.builder()
                .setPhotoCount(maxCount)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start((Activity) mContext, PhotoPicker.REQUEST_CODE);

    }

    public void callJsFetchParamResult() {
        // param is concatenated unquoted, so it must already be valid script text such as JSON; a
        // null param becomes the literal null.
        tenWebView.loadUrl("javascript:J2C.onFetchParamSuccessed(" + this.param + ")");
    }

    /**
     * Delivers a result sent from another page, passed in by the container, as a JSON object.
     */
    public void callJsReceiverResult(JSONObject result) {
        tenWebView.loadUrl("javascript:J2C.onReceiverResult(" + result.toJSONString() + ")");
    }


    public void hideTitleView() {
        titleView.setVisibility(GONE);
    }

    public void showTitleView() {
        titleView.setVisibility(VISIBLE);
    }

    protected FrameLayout genVideoContainer(LayoutInflater inflater) {
        FrameLayout container = (FrameLayout) inflater.inflate(R.layout.view_video_container, null);
        return container;
    }

    /**
     * Swaps the web view for a full-screen video view. The title is hidden only when the
     * configuration had left it visible.
     */
    public void onVideoViewShow(View view) {
        tenWebView.setVisibility(GONE);

        if (!isHiddenTitle) {
            titleView.setVisibility(GONE);
        }
        videoContainer.setVisibility(VISIBLE);
        videoContainer.addView(view);
    }


    /**
     * Reverses onVideoViewShow. The title is shown again only if the configuration did not hide
     * it, and the container is emptied so the next video view starts alone.
     */
    public void onVideoViewHide() {
        tenWebView.setVisibility(VISIBLE);
        if (!isHiddenTitle) {
            titleView.setVisibility(VISIBLE);
        }
        videoContainer.removeAllViews();
        videoContainer.setVisibility(GONE);
    }
}

package com.neusoft.gopaycz.jtjWeb.jtcWeb.views;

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
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.jtjWeb.jtcWeb.TenBaseSiWebViewActivity;
import com.neusoft.gopaycz.jtjWeb.jtcWeb.util.OnJ2cGoBackDoInterface;
import com.neusoft.gopaycz.jtjWeb.jtcWeb.util.Utility;
import com.neusoft.si.base.core.utils.JsonUtil;
import com.neusoft.si.j2jlib.webview.bean.ACache;
import com.neusoft.si.j2jlib.webview.bean.ParamResult;

import java.io.File;
import java.util.ArrayList;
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
    public OnJ2cGoBackDoInterface goBackDoInterface;
    protected OnJ2cGoBackDoInterface GO_BACK_DO_FUNCTION_CUSTOM = new OnJ2cGoBackDoInterface() {
        @Override
        public void invoke() {
            //向js注入 自定义动作执行成功的结果
            tenWebView.loadUrl("javascript:J2J.onCustomGoBackSuccessed()");
        }
    };
    private LayoutInflater inflater;
    private TenWebView tenWebView;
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

    public TenView(Context context, String url, String id, String param, int opentype, String titleName, boolean isHiddenTitle) {
        super(context);
        this.mContext = context;
        this.opentype = opentype;
        this.url = url;
        this.id = id;
        this.param = param;
        this.titleName = titleName;
        this.isHiddenTitle = isHiddenTitle;
        init(null, 0);
    }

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

    public boolean tenCanGoBack() {

        return tenWebView.canGoBack();
    }

    public void tenGoBack() {

        tenWebView.goBack();
    }

    public void tenOnActivityResult(int requestCode, int resultCode, Intent intent) {
    /*
    消息机制处理返回， 所以在activity返回时候， 需要通知webview 返回相应的返回数据
    */
        if ((resultCode == Activity.RESULT_OK) && (requestCode == PhotoPicker.REQUEST_CODE)) {
            if (tenWebView.mUploadMessage != null) {
                Uri result = null;
                if ((resultCode == Activity.RESULT_OK) && (requestCode == PhotoPicker.REQUEST_CODE)) {
                    ArrayList<String> selectedPhotos = intent.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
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
                    results = new Uri[photos_.size()];
                    for (int i = 0; i < photos_.size(); i++) {
                        results[i] = getImageContentUri(mContext, new File(photos_.get(i)));
                        Log.e("photos" + i, photos_.get(i));
                        Log.e("selectedResults" + i, results[i].toString());
                    }
                    tenWebView.mUploadMessages.onReceiveValue(results);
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
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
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

    private void initView() {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lwv = (LinearLayout) inflater.inflate(R.layout.ten_view, null);
        titleView = genAndInitTitleView(inflater);
        tenWebView = genAndInitWebview(inflater);
        videoContainer = genVideoContainer(inflater);
        titleView.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Utility.dp2px(getmContext(), 50)));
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

        registerNativeMethod4J2C();
        lwv.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(lwv);
        tenWebView.loadUrl(url);


    }

    public void setActionBarTitle(String title) {
        ((TextView) titleView.findViewById(R.id.actionBar_webView_title)).setText(title);
    }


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
                ((TenBaseSiWebViewActivity) getmContext()).handleDirectBackPressedProcess();
            }
        });
        ((LinearLayout) titleView.findViewById(R.id.actionBar_webView_refresh)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TenBaseSiWebViewActivity) getmContext()).handleReload();
            }
        });

        return titleView;
    }


    public void interceptBackPress() {
        //是否实现对标题栏返回进行拦截
        if (goBackDoInterface != null) {
            goBackDoInterface.invoke();
        } else {
            ((TenBaseSiWebViewActivity) getmContext()).handleBackProcess();
        }
    }


    protected TenWebView genAndInitWebview(LayoutInflater inflater) {
        TenWebView view = (TenWebView) inflater.inflate(R.layout.view_ten_webview, null);

        return view;
    }

    protected void registerNativeMethod4J2C() {
        tenWebView.registerHandler("Native.showToast", new BridgeHandler() {

            @Override
            public void handler(String json, CallBackFunction callback) {
                try {
                    ParamResult p = (ParamResult) JsonUtil.decode(json, ParamResult.class);
                    Toast.makeText(mContext, p.getParam(), Toast.LENGTH_SHORT).show();
                    callback.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

        });

        tenWebView.registerHandler("Native.setActionBarBackFuctionCustom", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {

                    TenView.this.goBackDoInterface = GO_BACK_DO_FUNCTION_CUSTOM;
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e("TAG", e.getMessage());
                }

            }
        });
        tenWebView.registerHandler("Native.killSelf", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    ((TenBaseSiWebViewActivity) TenView.this.getmContext()).finish();
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e("TAG", e.getMessage());
                }

            }
        });
        tenWebView.registerHandler("Native.createNewWebPage", new BridgeHandler() {
            @Override
            public void handler(String json, CallBackFunction callback) {
                try {
                    JSONObject map = JSON.parseObject(json);
                    if (map.containsKey("pageId") && map.containsKey("url")) {
                        ((TenBaseSiWebViewActivity) mContext).receivedOpenSignal(map);
                    } else {
                        Toast.makeText(mContext, "缺少必要参数，请检查！", Toast.LENGTH_SHORT).show();
                    }
                    callback.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

        });

        tenWebView.registerHandler("Native.fetchParam", new BridgeHandler() {

            @Override
            public void handler(String json, CallBackFunction callback) {
                try {
                    callJsFetchParamResult();
                    callback.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

        });

        tenWebView.registerHandler("Native.sendResultToOtherPage", new BridgeHandler() {
            @Override
            public void handler(String json, CallBackFunction callback) {
                try {
                    JSONObject map = JSON.parseObject(json);
                    ((TenBaseSiWebViewActivity) mContext).receivedSendSignal(map);
                    callback.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

        });
        tenWebView.registerHandler("Native.saveNativeStorage", new BridgeHandler() {

            @Override
            public void handler(String json, CallBackFunction callback) {
                try {
                    JSONObject m = JSONObject.parseObject(json);
                    saveNativeStorage(m);
                    callback.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

        });

        tenWebView.registerHandler("Native.getNativeStorage", new BridgeHandler() {

            @Override
            public void handler(String json, CallBackFunction callback) {
                try {
                    getNativeStorage(json);
                    callback.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

        });

        tenWebView.registerHandler("Native.pickPhotos", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                try {
                    int i = Integer.parseInt(s);
                    pickPhotos(i);
                    callBackFunction.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

    }

    public Context getmContext() {
        return mContext;
    }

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
                JSONObject v = (JSONObject) entry.getValue();
                value = v.toJSONString();
            }
            cache.put(key, value);
        }
    }

    private void getNativeStorage(String json) {
        ACache cache = ACache.get(getmContext());
        String result = cache.getAsString(json);
        try {
            JSONObject returnObj = JSON.parseObject(result);
            result = "javascript:J2J.onGetNativeStorageSuccessed(" + returnObj.toJSONString() + ")";
        } catch (Exception e) {
            result = "javascript:J2J.onGetNativeStorageSuccessed(" + JSON.toJSONString(String.valueOf(result)) + ")";
        }
        tenWebView.loadUrl(result);
    }

    private void pickPhotos(int maxCount) {
        PhotoPicker.builder()
                .setPhotoCount(maxCount)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start((Activity) mContext, PhotoPicker.REQUEST_CODE);

    }

    public void callJsFetchParamResult() {
        tenWebView.loadUrl("javascript:J2J.onFetchParamSuccessed(" + this.param + ")");
    }

    public void callJsReceiverResult(JSONObject result) {
        tenWebView.loadUrl("javascript:J2J.onReceiverResult(" + result.toJSONString() + ")");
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

    public void onVideoViewShow(View view) {
        tenWebView.setVisibility(GONE);

        if (!isHiddenTitle) {
            titleView.setVisibility(GONE);
        }
        videoContainer.setVisibility(VISIBLE);
        videoContainer.addView(view);
    }


    public void onVideoViewHide() {
        tenWebView.setVisibility(VISIBLE);
        if (!isHiddenTitle) {
            titleView.setVisibility(VISIBLE);
        }
        videoContainer.removeAllViews();
        videoContainer.setVisibility(GONE);
    }
}

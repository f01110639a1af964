/*
 * Launch screen that holds startup behind a stored privacy-policy flag. Once the policy is
 * accepted, it sets up the Umeng and JPush SDKs and login, and fetches a theme config and a splash
 * advert. After a delay it routes either to the guide pages or to the home screen. Navigation is
 * driven by one message code, 300, sent to MyHandler: startApp queues it after 1.5 s on a first
 * install or 4 s otherwise, and an empty advert list replaces it with one sent 1.5 s after the
 * reply. The static firstInstall flag, read once in onCreate, decides both the delay and the
 * destination.
 */
package com.neusoft.gopaycz.init;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.widget.ImageView;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.fasterxml.jackson.core.type.TypeReference;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.PrivacyPolicyDialog;
import com.neusoft.gopaycz.base.utils.BadgeUtil;
import com.neusoft.gopaycz.base.utils.Crc32Util;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.helper.AppGlobalHelper;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.store.promotion.PromotionNetOperate;
import com.neusoft.gopaycz.store.promotion.data.ECSplashScreenEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

public class InitialActivity extends SiActivity {

    /**
     * Intent extra key; an incoming intent carrying true under it makes onNewIntent finish this
     * screen.
     */
    public static final String EXIST = "exist";
    /**
     * Navigation delay in milliseconds on later launches, leaving time for the advert to load and
     * show.
     */
    private static final int AD_DISPLAY_TIME = 4000;
    /**
     * Shorter navigation delay in milliseconds, used on a first install and when the server
     * returns no adverts.
     */
    private static final int NO_DISPLAY_TIME = 1500;

    public NBSTraceUnit _nbs_trace;
    private ImageView imageViewFlash;
    /**
     * Static, so MyHandler reads the value set in onCreate. It is read before turnToWelcome calls
     * setFirstInstall, so it stays true for the whole first run.
     */
    private static boolean firstInstall = false;

    /**
     * Starting value of the splash countdown; with 3 the timer task runs four times before it
     * cancels itself.
     */
    private int allTime = 3;
    /**
     * Splash images are cached on disk only, not in memory, and their EXIF orientation is applied.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).build();
    private Timer timer;
    /**
     * Bitmap handed over by the image loader; clear() recycles the view's bitmap only when it is
     * this one.
     */
    private Bitmap splashBitmap;
    private TimerTask timerTask;
    private MyHandler handler;
    /**
     * Last navigation message obtained; startApp and the empty-advert path both write it, and each
     * drops pending 300 messages before sending.
     */
    private Message msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial);
        // Read before copyFirstPref and before the handler can fire, since both depend on it.
        firstInstall = AppGlobalHelper.isFirstInstall(InitialActivity.this);
        copyFirstPref();
        handler = new MyHandler(this);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        imageViewFlash = (ImageView) findViewById(R.id.imageViewFlash);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

        // A stored 0 means the policy was never accepted, so SDK setup and navigation wait for the
        // user; declining finishes this screen.
        if (AppGlobalHelper.getSharePrefInt(this, "PRIVACY_POLICY_FLAG") == 0) {
            showPrivacyPolicyDialog();
        } else {
            startInitial();
        }
    }

    /**
     * Runs either straight from initEvent or from the dialog's OK button. loadFlashPage and
     * initThemeConfig only start requests, while startApp queues navigation, so the advert has
     * until that delay to appear.
     */
    private void startInitial() {
        UMConfigure.init(this,  UMConfigure.DEVICE_TYPE_PHONE, null);
        JCollectionAuth.setAuth(this, true);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        initThemeConfig();
        loadFlashPage();
        LoginModel.Instance(getApplicationContext()).refreshLoginForStart();
        LoginModel.Instance(getApplicationContext()).initMsgPush();
        startApp();
    }

    private void showPrivacyPolicyDialog() {
        PrivacyPolicyDialog.Builder builder = new  PrivacyPolicyDialog.Builder(InitialActivity.this);

        PrivacyPolicyDialog mRemindDialog = builder.setOkButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The flag is saved before startInitial so that later launches skip the dialog.
                AppGlobalHelper.setSharePref(InitialActivity.this, "PRIVACY_POLICY_FLAG", 1);
                startInitial();
                NBSActionInstrumentation.onClickEventExit();
            }
        }).setCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                InitialActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        }).create();
        if (mRemindDialog != null && AppGlobalHelper.getSharePrefInt(this, "PRIVACY_POLICY_FLAG") == 0) {
            mRemindDialog.show();
            // Sized to 6/7 of the visible width and 7/10 of the visible height, e.g. a 1080 x 2340
            // frame gives 925 x 1638.
            mRemindDialog.setWidthAndHeight(caculateScreenWidth() * 6 / 7, caculateScreenHeight() * 7 / 10);
        }

    }

    /**
     * Returns the right edge of the window's visible display frame, used here as the usable width.
     */
    private int caculateScreenWidth() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.right;
    }

    /**
     * Returns the bottom edge of the window's visible display frame, used here as the usable
     * height.
     */
    private int caculateScreenHeight() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }

    /**
     * Waits 100 ms, then posts a task that queues message 300 after NO_DISPLAY_TIME on a first
     * install or AD_DISPLAY_TIME otherwise. removeMessages runs first so only one navigation is
     * ever pending.
     */
    private void startApp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    LogUtil.e("InitialActivity", e.getMessage());
                }

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        msg = handler.obtainMessage();
                        msg.what = 300;
                        handler.removeMessages(300);
                        if (firstInstall) {
                            handler.sendMessageDelayed(msg, NO_DISPLAY_TIME);
                        } else {
                            handler.sendMessageDelayed(msg, AD_DISPLAY_TIME);
                        }
                    }
                });
            }
        }).run();
    }

    /**
     * Opens HomeActivity and finishes this screen so Back does not return to the splash.
     */
    private void turnToNextPage() {
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Marks the first install as handled so the next launch goes home, then opens the guide pages
     * and finishes.
     */
    private void turnToWelcome() {
        AppGlobalHelper.setFirstInstall(InitialActivity.this);
        Intent intent = new Intent();
        intent.setClass(this, WelcomeActivity.class);
        startActivity(intent);
        this.finish();
    }

    private void coveredServerSettings() {
        HttpHelper.saveBaseHttpUrl(this, "");
        HttpHelper.saveStoreHttpUrl(this, "");
        HttpHelper.savePassportHttpUrl(this, "");
        HttpHelper.saveImageHttpUrl(this, "");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra(EXIST, false)) {
            Log.e("InitialActivity", "程序崩溃，需要重新运行");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the splash bitmap and the countdown timer before the base teardown.
        clear();
        super.onDestroy();
    }


    private void loadFlashPage() {
        String cityId = CityUtils.getCityId(this);
        // Without a city id no advert is requested, and the message queued by startApp alone moves
        // the screen on.
        if (StrUtil.isEmpty(cityId)) return;

        // A service on the shared base URL with a timeout of 3; if it cannot be created, no
        // request is made and the queued message still navigates.
        PromotionNetOperate createOperate =
                new NRestAdapter<>(this,
                        HttpHelper.loadBaseHttpUrl(this),
                        PromotionNetOperate.class).setTimeout(3).create();
        if (createOperate == null) {
            return;
        }

        createOperate.getAdImageList(cityId, new NCallback<List<ECSplashScreenEntity>>(this, new TypeReference<List<ECSplashScreenEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<ECSplashScreenEntity> splashScreenEntities) {
                if (splashScreenEntities == null || splashScreenEntities.isEmpty()) {

                    // Nothing to show: 1.5 s after the reply, any pending 300 is dropped and a
                    // fresh one is sent at once. For example, a reply at 0.5 s navigates at about
                    // 2 s instead of about 4.1 s.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            msg = handler.obtainMessage();
                            msg.what = 300;
                            handler.removeMessages(300);
                            handler.sendMessage(msg);
                        }
                    }, NO_DISPLAY_TIME);
                    return;
                }

                // Picks one advert at random; nextInt(size) yields 0 to size-1, e.g. 0, 1 or 2 for
                // three entries.
                int temp = new Random().nextInt(splashScreenEntities.size());
                if (temp < 0 || temp > splashScreenEntities.size() - 1)
                    temp = 0;

                ECSplashScreenEntity entity = splashScreenEntities.get(temp);
                loadFlashImage(entity.getImageUrl());
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                // The default background fades in over 500 ms; navigation still relies on the
                // message queued by startApp.
                LogUtil.e(InitialActivity.class, msg);
                imageViewFlash.setImageResource(R.drawable.initial_activity_bg_default);
                imageViewFlash.setAlpha(0.0f);
                imageViewFlash.setVisibility(View.VISIBLE);
                imageViewFlash.animate().alpha(1.0f).setDuration(500).setListener(null);
            }
        });
    }

    /**
     * Loads the chosen advert image; the listener's identifier 0 selects the one case handled
     * below.
     */
    private void loadFlashImage(String url) {
        ImageLoader.getInstance().loadImage(url, options, new HardRefSimpleImageLoadingListener(0) {
            @Override
            public void onLoadingComplete(String uri, View view, Bitmap bmp) {
                if (bmp != null) {
                    switch (identifier) {
                        case 0:
                            // Kept so clear() can tell this bitmap apart from any other drawable
                            // and recycle only it.
                            splashBitmap = bmp;
                            imageViewFlash.setImageBitmap(bmp);
                            // Starts fully transparent and fades to opaque over 500 ms.
                            imageViewFlash.setAlpha(0.0f);
                            imageViewFlash.setVisibility(View.VISIBLE);
                            imageViewFlash.animate().alpha(1.0f).setDuration(500).setListener(null);
                            timer = new Timer();
                            // 每秒递减一次的倒计时，计数小于0时取消
                            timerTask = new TimerTask() {
                                int i = allTime;

                                public void run() {

                                    Message message = new Message();
                                    message.what = i--;
                                    if (i < 0)
                                        this.cancel();
                                }
                            };
                            // First run is immediate, then one run every 1000 ms. The task runs
                            // with i at 3, 2, 1 and 0; after the last run i is -1 and the task
                            // cancels itself.
                            timer.schedule(timerTask, 0, 1000);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Fetches a theme configuration string and caches it in shared preferences; empty replies and
     * failures leave any earlier stored value in place.
     */
    private void initThemeConfig() {
        PromotionNetOperate createOperate =
                new NRestAdapter<>(this,
                        HttpHelper.loadBaseHttpUrl(this),
                        PromotionNetOperate.class).setTimeout(3).create();

        if (createOperate == null) {
            return;
        }
        createOperate.getThemeConfig(new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String s) {
                if (StrUtil.isNotEmpty(s)) {
                    // The key is the CRC32 of a fixed name, so any reader must derive it with the
                    // same Crc32Util call.
                    AppGlobalHelper.setSharePref(InitialActivity.this, Crc32Util.Crc32("pref_theme_config"), s);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                LogUtil.e(InitialActivity.class, msg);
            }
        });
    }

    /**
     * ImageLoadingListener whose callbacks do nothing, so a subclass overrides only what it needs;
     * identifier lets a subclass branch on which load it serves.
     */
    public class HardRefSimpleImageLoadingListener implements ImageLoadingListener {

        public int identifier;

        public HardRefSimpleImageLoadingListener() {
        }

        public HardRefSimpleImageLoadingListener(int id) {
            this.identifier = id;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        }
    }

    /**
     * Depends on firstInstall, which is why onCreate calls this only after reading that flag.
     */
    private void copyFirstPref() {

        if (firstInstall) {
            // 第一次启动时，将样式标识位初始化为0，为显示字段提供依据
            AppGlobalHelper.setSharePref(this, "SCRAWL_TAG_CHRONIC", 0);
        }

    }

    private void clear() {
        // The drawable is detached before recycling so the view never draws a recycled bitmap;
        // only a bitmap equal to splashBitmap is recycled.
        if (imageViewFlash != null && imageViewFlash.getDrawable() instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) imageViewFlash.getDrawable()).getBitmap();
            imageViewFlash.setImageDrawable(null);
            if (bmp != null && bmp == splashBitmap && !bmp.isRecycled()) bmp.recycle();
        }

        // Cancelling the timer and the task stops the countdown when the screen closes before the
        // countdown ends.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Holds the activity weakly; if the activity is gone, the message code is removed instead of
     * acted on.
     */
    private class MyHandler extends Handler {
        private WeakReference<InitialActivity> mOuter;

        public MyHandler(InitialActivity activity) {
            mOuter = new WeakReference<InitialActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            final InitialActivity activity = mOuter.get();

            if (activity != null) {
                switch (msg.what) {
                    case 300:
                        // The first install wipes WebView data and opens the guide pages; later
                        // launches go home.
                        if (firstInstall) {
                            clearWebViewCache();
                            activity.turnToWelcome();
                        } else {
                            activity.turnToNextPage();
                        }
                        break;
                }
            } else {
                removeMessages(msg.what);
            }
        }
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // In this and the other lifecycle callbacks, instrumentation calls bracket the base call.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        JPushInterface.onResume(this);
        super.onResume();
        // Resets the launcher badge count each time this screen resumes.
        BadgeUtil.resetBadgeCount(getApplicationContext(), R.drawable.ico_red_circle);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Wipes WebView data on a first install: the two WebView databases, the files/cache and cache
     * directories, all cookies and Web Storage. A database error is printed and does not stop the
     * remaining steps.
     */
    public void clearWebViewCache() {
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        File appCacheDir = new File(getFilesDir().getAbsolutePath() + "/cache");
        Log.e("InitialActivity", "appCacheDir path=" + appCacheDir.getAbsolutePath());
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath());
        Log.e("InitialActivity", "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are removed first, then all cookies, and flush writes the cleared cookie
        // store to storage.
        cookieManager.removeSessionCookies(null);
        cookieManager.removeAllCookie();
        cookieManager.flush();
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * Deletes depth first, removing children before their directory, because File.delete fails on
     * a non-empty directory. A missing path is only logged.
     */
    public void deleteFile(java.io.File file) {
        Log.i("InitialActivity", "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Log.e("InitialActivity", "delete file no exists " + file.getAbsolutePath());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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

/*
 * Starts every third-party and in-house service the app needs once per process, then keeps the
 * application context in a static field for code that has no Context of its own. MultiDex is
 * installed in attachBaseContext, before onCreate runs the SDK set-up in a fixed order and finally
 * stores the context. initImageLoader is public and static, and builds one global image loader
 * configuration backed by an age-limited disk cache and an OkHttp downloader.
 */
package com.neusoft.gopaycz.init;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.github.lzyzsd.jsbridge.services.AdvanceLoadX5Service;
import com.neusoft.commpay.sdklib.api.CommSiPaySdkInitalizer;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.OkHttpImageDownloader;
import com.neusoft.gopaycz.base.utils.CrashHandler;
import com.neusoft.gopaycz.core.helper.AppSystem;
import com.neusoft.si.base.net.https.HttpsConnect2Manager;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.authsdk.AuthSDKApi;

import java.io.File;

import okhttp3.OkHttpClient;

/**
 * 作为一个工程的入口，需要做的事情，一般都在这里做.
 */
public class BaseApplication extends Application {
    /**
     * Set at the end of onCreate, so getAppContext returns null until onCreate has run.
     */
    private static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so classes kept in secondary dex files can be loaded by
        // the SDK set-up that follows.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // crash handler -- 控制crash框架的逻辑
        CrashHandler crash = CrashHandler.getInstance();
        // Set up before the other SDKs, so the crash handler is in place while they initialise.
        crash.init(this);

        // 百度地图
        SDKInitializer.initialize(this);

        // jpush
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        /**
         * 社交分享SDK初始化
         */
        ShareSDK.initSDK(this);

        // universal image loader
        initImageLoader(getApplicationContext());

        // https
        HttpsConnect2Manager.init(this, R.array.https);

        // 支付Sdk加载
        CommSiPaySdkInitalizer.initialize(this);

        //腾讯浏览器x5内核加载优化
        startService(new Intent(this, AdvanceLoadX5Service.class));

        // 腾讯sdk
        AuthSDKApi.getInstance().init(this, "https://iauth.wecity.qq.com/new/cgi-bin/", "YOUR_APP_ID", R.class.getPackage().getName());

        // Assigned last, so it holds a value only once every step above has returned without
        // throwing.
        appContext = getApplicationContext();
    }

    public static void initImageLoader(Context context) {
        // 磁盘缓存最长保留30天
        File cacheDir = AppSystem.getAppCachePath(context);
        // Maximum age is given in seconds: 60 * 60 * 24 * 30 = 2,592,000, which is 30 days.
        LimitedAgeDiskCache diskCache = new LimitedAgeDiskCache(cacheDir, 60 * 60 * 24 * 30);
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPoolSize(4);
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(100 * 1024 * 1024); // 100M
        config.discCache(diskCache);
        // LIFO loads the most recently requested image first, so images just scrolled into view
        // come before older requests.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.imageDownloader(new OkHttpImageDownloader(context, new OkHttpClient()));

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so this shutdown does not run on
        // ordinary devices.
        ShareSDK.stopSDK(this);
        super.onTerminate();
    }

    // for application context
    public static Context getAppContext() {
        return appContext;
    }
}

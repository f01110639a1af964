/*
 * Initialises the Polyv video SDK, an image loader and a download directory at application start,
 * either through the host's bindOnCreate or directly through the static init. Both paths read the
 * decryption settings from the parameter object under the keys encryptCode, aeskey and iv. They
 * then pass them to initPolyvCilent, which configures the SDK client, sets up the download
 * directory and limits the download queue.
 */
package com.quarotra.neusoft.si.j2cplugin_polyvsi.acb;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.quarotra.neusoft.si.j2cplugin_polyvsi.polyvsdk.PolyvUserClient;
import com.neusoft.si.j2clib.applicationcallback.J2CApplicationCallbackInf;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 插件回调
 */
public class J2CAcbPolyvsi extends J2CApplicationCallbackInf {

    /**
     * 由页面直接初始化保利威：configKey为加密串，aeskey、iv为解密参数
     */
    public static void init(Context context, String appId, String appSecret, String configKey, boolean debug, String aeskey, String iv) {
        // A fresh instance gets its own parameter object, so init works without the host supplying
        // one; the keys put here must match the ones bindOnCreate reads.
        J2CAcbPolyvsi acb = new J2CAcbPolyvsi();
        JSONObject param = new JSONObject();
        param.put("encryptCode", configKey);
        param.put("aeskey", aeskey);
        param.put("iv", iv);
        acb.setmParam(param);
        acb.bindOnCreate(context);
    }

    /**
     * Application启动完成,对应Application onCreate
     */
    @Override
    public void bindOnCreate(Context context) {
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        ImageLoader.getInstance().init(config);// 初始化
        // The parameter object must be set before this call; if it is null, the getString calls
        // throw NullPointerException.
        JSONObject jb = getmParam();
        initPolyvCilent(context, jb.getString("aeskey"), jb.getString("iv"), jb.getString("encryptCode"));
    }

    public void initPolyvCilent(Context ctx, String aeskey, String iv, String encryptCode) {
        PolyvSDKClient client = PolyvSDKClient.getInstance();
        client.setConfig(encryptCode, aeskey, iv, ctx);
        client.initSetting(ctx);

        //初始化下载路径
        initDownloadDir(ctx);
        //设置同一时间只有一个视频在下载
        PolyvDownloaderManager.setDownloadQueueCount(1);
    }

    private void initDownloadDir(Context ctx) {
        PolyvUserClient.getInstance().initDownloadDir(ctx);
    }

    /**
     * Application销毁,对应Application onTerminate
     */
    @Override
    public void bindOnTerminate() {

    }
}

/*
 * Starts the face-scan login screen and keeps the caller's agent in a static field for that screen
 * to fetch. run finishes the activity registered with ActivityManager, stores the config in
 * FaceScanConfigProxy, launches FSLoginActivity and then saves the agent. cancel clears the agent,
 * after which getAgent returns null.
 */
package com.neusoft.si.facescan.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.neusoft.si.facescan.config.FaceScanRunConfig;
import com.neusoft.si.facescan.config.proxy.FaceScanConfigProxy;
import com.neusoft.si.facescan.view.activity.FSLoginActivity;
import com.neusoft.si.lib.lvrip.base.config.proxy.StorageConfigProxy;

/**
 * 面部识别管理
 */

public class FaceScanManager {

    private static FaceScanAgent staticAgent;

    private FaceScanManager() {
    }

    /**
     * 面部识别步骤启动方法
     *
     * @param curActivity 当前Activity
     * @param agent       面部登录响应预留接口
     * @param config      面部识别运行配置
     */
    public static void run(Context curActivity, FaceScanAgent agent, FaceScanRunConfig config) {
        // Any missing input, or a missing storage run config, makes the call a silent no-op.
        if (curActivity == null || agent == null || config == null || StorageConfigProxy.getInstance().getRunConfig() == null)
            return;
        //关闭当前Activity
        Activity nCurActivity = ActivityManager.getInstance().getCurrentActivity();
        if (nCurActivity != null)
            nCurActivity.finish();
        //存取运行配置
        FaceScanConfigProxy.getInstance().setRunConfig(config);
        Intent intent = new Intent(curActivity, FSLoginActivity.class);
        // NEW_TASK is added because the passed context is only typed as Context and need not be an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        curActivity.startActivity(intent);
        staticAgent = agent;
    }


    /**
     * 获取面部识别回调器
     */
    public static FaceScanAgent getAgent() {
        return staticAgent;
    }

    /**
     * 处理面部识别登录取消流程
     */
    public static void cancel() {
        staticAgent = null;
    }
}

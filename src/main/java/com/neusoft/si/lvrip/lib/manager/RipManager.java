/*
 * Starts the retirement liveness flow from a host context and keeps the host's RipAgent in a
 * static field, so screens of the flow can reach it through getAgent. run first finishes the page
 * that RipActivityManager last recorded. It then stores the config and the agent, and only then
 * starts the first screen.
 */
package com.neusoft.si.lvrip.lib.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.neusoft.si.inspay.retiredliveness.activity.RetiredLivenessActivity;
import com.neusoft.si.lvrip.lib.config.RipRunConfig;
import com.neusoft.si.lvrip.lib.config.proxy.RipConfigProxy;
import com.neusoft.si.lvrip.lib.manager.activity.RipActivityManager;

/**
 * 离退休认证管理：宿主在运行数据（RipSingleton）中放好登录令牌和证件号后启动流程
 */
public class RipManager {

    private static RipAgent staticAgent;

    private RipManager() {
    }

    /**
     * 启动离退休认证流程
     *
     * @param curActivity 当前Activity
     * @param agent       流程结果回调
     * @param config      运行配置
     */
    public static void run(Context curActivity, RipAgent agent, RipRunConfig config) {
        // A null argument makes run a silent no-op: no page is closed, and the earlier agent and
        // config stay in place.
        if (curActivity == null || agent == null || config == null)
            return;
        //关闭上一次流程的页面
        Activity nCurActivity = RipActivityManager.getInstance().getCurrentActivity();
        if (nCurActivity != null)
            nCurActivity.finish();
        RipConfigProxy.getInstance().setRunConfig(config);
        // Set before startActivity so the new screen finds this agent. A later run replaces it,
        // and getAgent returns null before the first run.
        staticAgent = agent;
        Intent intent = new Intent(curActivity, RetiredLivenessActivity.class);
        // Needed because curActivity is only a Context, and starting an activity from a
        // non-Activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        curActivity.startActivity(intent);
    }

    public static RipAgent getAgent() {
        return staticAgent;
    }
}

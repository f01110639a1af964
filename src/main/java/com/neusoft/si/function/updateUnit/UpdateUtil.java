/*
 * Starts UpdateService with the server address and the show flag as Intent extras. It also keeps
 * the caller's callback in a static field, which is exposed through getUpdateCallbackAgent.
 */
package com.neusoft.si.function.updateUnit;

import android.content.Context;
import android.content.Intent;

import com.neusoft.si.function.updateUnit.callback.UpdateCallback;
import com.neusoft.si.function.updateUnit.service.UpdateService;

/**
 * 启动检查更新服务
 */
public class UpdateUtil {

    /**
     * Shared by all calls, so a second checkUpdate replaces the callback from an earlier one.
     */
    private static UpdateCallback updateCallbackAgent;

    public static UpdateCallback getUpdateCallbackAgent() {
        return updateCallbackAgent;
    }

    /**
     * @param serverUrl 接口地址（不含协议头，以/结尾）
     * @param isShow    是否提示“已经是最新版本”和失败信息
     */
    public static void checkUpdate(Context context, String serverUrl, boolean isShow, UpdateCallback callback) {
        updateCallbackAgent = callback;
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("serverUrl", serverUrl);
        intent.putExtra("isShow", isShow);
        context.startService(intent);
    }
}

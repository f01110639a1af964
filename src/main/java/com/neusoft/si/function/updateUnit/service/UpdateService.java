/*
 * Runs an update check each time it is started with extras: it reads the isShow flag and
 * serverUrl, takes the callback registered through UpdateUtil, and hands both to that callback's
 * onCheckUpdate. The result callback sends a non-null UpdateInfo to onUpdateCallbackSuccess, and
 * sends a null result or a failure to onUpdateCallbackFailure; both stop the service. The callback
 * must be set in UpdateUtil before the start, or the start throws. onDestroy clears the static
 * reference.
 */
package com.neusoft.si.function.updateUnit.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.neusoft.si.base.core.helper.AppSystem;
import com.neusoft.si.base.core.utils.StrUtil;
import com.neusoft.si.function.update.data.UpdateInfo;
import com.neusoft.si.function.updateUnit.UpdateUtil;
import com.neusoft.si.function.updateUnit.activity.UpdateActivity;
import com.neusoft.si.function.updateUnit.callback.UpdateCallback;

public class UpdateService extends Service {

    /**
     * Copied from the extras on every start and read by the result callback when it fires, so a
     * later start that arrives before the result changes the value that result uses.
     */
    private boolean isShow;

    private static UpdateCallback updateCallback;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateCallback = UpdateUtil.getUpdateCallbackAgent();
        // A null intent, or one without extras, skips the check entirely, so neither the
        // validation nor stopSelf runs on that path.
        if (intent != null && intent.getExtras() != null) {
            isShow = intent.getExtras().getBoolean("isShow", false);
            String serverUrl = intent.getExtras().getString("serverUrl", "");
            if (updateCallback == null) {
                throw new RuntimeException("before start UpdateService, please set updateCallback first!");
            }
            // The empty default means a missing serverUrl extra fails here the same way as an
            // explicit empty string.
            if (!StrUtil.isNotEmpty(serverUrl)) {
                throw new RuntimeException("serverUrl must be not null or empty!");
            }
            updateCallback.onCheckUpdate(this, serverUrl, isShow, new UpdateCallback.UpdateResultCallback() {
                @Override
                public void onUpdateSuccessResultCallback(UpdateInfo result) {
                    // A null UpdateInfo is reported as a failure, so onUpdateCallbackSuccess can
                    // assume a non-null argument.
                    if (result != null) {
                        onUpdateCallbackSuccess(UpdateService.this, isShow, result);
                    } else {
                        onUpdateCallbackFailure(UpdateService.this, isShow);
                    }
                }

                @Override
                public void onUpdateFailureResultCallback() {
                    onUpdateCallbackFailure(UpdateService.this, isShow);
                }
            });
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 回调调用
     *
     * @param context
     * @param isShow
     * @param updateInfo 更新信息
     */
    public void onUpdateCallbackSuccess(Context context, boolean isShow, UpdateInfo updateInfo) {
        //比较版本号，并暂时调用新的页面
        if (updateInfo.getVcode() > AppSystem.getVersionCode(context)) {
            // Example: a server vcode of 12 against an installed version code of 11 opens the
            // activity. A vcode of 11 or lower opens nothing and shows the toast only when isShow
            // is true.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("updateInfo", updateInfo);
            bundle.putBoolean("isShow", isShow);
            intent.putExtras(bundle);
            //从Service启动activity 要设定 intent的flags为这个值
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, UpdateActivity.class);
            context.startActivity(intent);
        } else if (isShow) {  //已经是最新版本
            Toast.makeText(context, "\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c", Toast.LENGTH_SHORT).show();
        }

        //退出自身
        ((Service) context).stopSelf();
    }

    public void onUpdateCallbackFailure(Context context, boolean isShow) {
        if (isShow) {
            //检查更新失败 请检查您的网络连接
            Toast.makeText(context, "\u68c0\u67e5\u66f4\u65b0\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5", Toast.LENGTH_SHORT).show();
        }

        //退出自身
        ((Service) context).stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateCallback != null) {
            updateCallback = null;
        }
    }
}

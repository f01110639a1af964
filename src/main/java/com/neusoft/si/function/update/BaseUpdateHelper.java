/*
 * Runs the screen side of an update check for callers using the older callback type. The
 * constructor caches the installed package name and version code. onCheckUpdateSuccess compares
 * the server's code with the cached one and then either shows a dialog the subclass builds or
 * shows a toast. Listener factories wire that dialog's buttons: accept dismisses it and starts
 * updateAPK's progress dialog, and refuse dismisses it, also sending an exit broadcast and
 * finishing the activity when the update is forced. Every listener relies on the checkUpdateDialog
 * field that onCheckUpdateSuccess assigns, so that call must come first.
 */
package com.neusoft.si.function.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.neusoft.si.base.core.helper.AppSystem;
import com.neusoft.si.base.net.callback.BaseCallback;
import com.neusoft.si.function.update.data.UpdateInfo;

/**
 * 本类中实现了更新实现类
 */
@Deprecated
public abstract class BaseUpdateHelper<T extends BaseCallback<UpdateInfo>> {

    /**
     * 升级的dialog
     */
    ProgressDialog updateDialog;

    /**
     * 是否下载成功
     */
    boolean downloadSuccess = false;
    /**
     * 检查更新弹出框
     */
    AlertDialog checkUpdateDialog;
    /**
     * 上下文
     */
    Context context;
    /**
     * 包名
     */
    private String pkgname;
    /**
     * 版本号
     */
    private int vcode; 

    /**
     * Captures identity and version once at construction; the comparison in onCheckUpdateSuccess
     * reads only these cached fields.
     */
    public BaseUpdateHelper(Context context) {
        this.context = context;
        this.pkgname = context.getPackageName();
        this.vcode = AppSystem.getVersionCode(context);
    }

    //====================================================================================
    // 获取固定常量
    //====================================================================================
    public String getPkgname() {
        return pkgname;
    }

    public int getVcode() {
        return vcode;
    }

    //====================================================================================
    // 需要统一的代码规范，在此添加后调用
    //====================================================================================
    public String genNegativeButtonText(UpdateInfo info) {

        // Forced updates get an exit label because declining leaves no way to keep using the app.
        if (info.isForce()) {
            return "退出应用";
        } else {
            return "取消更新";
        }
    }


    /**
     * 点击更新应用
     */
    public View.OnClickListener genPositiveViewClickListener(final UpdateInfo updateInfo) {

        // Listener for plain View buttons in a custom dialog layout. It wraps its work in
        // instrumentation enter and exit calls and closes the check dialog before updateAPK shows
        // its progress dialog.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                checkUpdateDialog.dismiss();
                updateAPK(updateInfo);
                NBSActionInstrumentation.onClickEventExit();
            }
        };
    }

    /**
     * 点击退出应用
     */
     public View.OnClickListener genNegativeViewClickListener(final UpdateInfo updateInfo) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                // Declining a forced update closes every listening screen via the exit broadcast,
                // then finishes this activity; context must therefore be an Activity here.
                if (updateInfo.isForce()) {
                    checkUpdateDialog.dismiss();
                    // 发送退出广播，通知所有页面退出
                    Intent intent = new Intent();
                    intent.setAction("com.neusoft.si.action.EXIT");
                    context.sendBroadcast(intent);
                    ((Activity) context).finish();
                } else {
                    checkUpdateDialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
    }

    /**
     * 点击更新应用
     */
    public DialogInterface.OnClickListener genPositiveDialogClickListener(final UpdateInfo updateInfo) {

        // DialogInterface counterpart of the View listener, with the same dismiss-then-update
        // order and no instrumentation.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                checkUpdateDialog.dismiss();
                updateAPK(updateInfo);
            }
        };
    }

    /**
     * 点击退出应用
     */
    public DialogInterface.OnClickListener genNegativeDialogClickListener(final UpdateInfo updateInfo) {

        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // For forced updates this exits the app; for optional ones the dialog closes and
                // the user keeps the current version.
                if (updateInfo.isForce()) {
                    checkUpdateDialog.dismiss();
                    // 发送退出广播，通知所有页面退出
                    Intent intent = new Intent();
                    intent.setAction("com.neusoft.si.action.EXIT");
                    context.sendBroadcast(intent);
                    ((Activity) context).finish();
                } else {
                    checkUpdateDialog.dismiss();
                }

            }
        };
    }

    /**
     * 检查更新成功后的结果回调
     */
    public void onCheckUpdateSuccess(UpdateInfo info) {

        // Strict comparison: server code 8 against installed 7 opens the dialog, while an equal
        // code 7 shows the already-latest toast.
        if (info.getVcode() > this.vcode) {
            checkUpdateDialog = buildCheckUpdateDialog(info);
            // Blocking back and outside touches leaves the buttons as the only way to close the
            // dialog, which forced updates need.
            checkUpdateDialog.setCancelable(false);
            checkUpdateDialog.show();
        } else {
            Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows only a network-failure toast; the dialog field and all other state stay unchanged.
     */
    public void onCheckUpdateFailure() {
        Toast.makeText(context, "检查更新失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
    }

    /**
     * 构建检查更新的视图
     */
    public abstract AlertDialog buildCheckUpdateDialog(final UpdateInfo info);

    // =======================================================================================++++
    //更新
    // =======================================================================================++++

    /**
     * 执行更新
     */
    public void updateAPK(final UpdateInfo updateInfo) {
        // 定义进度条的格式
        updateDialog = buildUpdateDialog();
        // Horizontal style shows progress as a bar with numbers; the title gives KB as the unit of
        // those numbers.
        updateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // 下载更新包组件
        updateDialog.setTitle("下载更新包(KB)");
        // Keeps the download dialog open against the back key; only the cancel button below can
        // close it.
        updateDialog.setCancelable(false);

        // 取消按钮
        updateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            // Uses the same force rule as the check dialog's refuse button. The progress dialog
            // dismisses itself after this click, as AlertDialog buttons do.
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (updateInfo.isForce()) {
                    checkUpdateDialog.dismiss();
                    // 发送退出广播，通知所有页面退出
                    Intent intent = new Intent();
                    intent.setAction("com.neusoft.si.action.EXIT");
                    context.sendBroadcast(intent);
                    ((Activity) context).finish();
                } else {
                    checkUpdateDialog.dismiss();
                }
            }
        });
        // 显示更新框
        updateDialog.show();

        // 开启一个线程
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();

    }


    /**
     * 设置更新组件
     */
    public abstract ProgressDialog buildUpdateDialog();

    /**
     * 检查是否已经是最新版本,包括强制更新的过程
     */
    public abstract void checkUpdate();

}

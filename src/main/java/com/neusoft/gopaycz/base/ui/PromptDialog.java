/*
 * Shows an AlertDialog with a title, a message and an OK button, and calls the subclass's
 * dialogCallback once the dialog is dismissed, whether by OK, by Back or by the timer after the
 * given seconds.
 */
package com.neusoft.gopaycz.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.neusoft.gopaycz.R;

/**
 * 提示对话框：显示标题和内容，点“确定”或到时自动关闭后回调dialogCallback。
 */
public abstract class PromptDialog {

    private Context context;

    public PromptDialog(Context context) {
        this.context = context;
    }

    /**
     * 对话框关闭后的回调
     */
    protected abstract void dialogCallback();

    /**
     * @param seconds 自动关闭前停留的秒数
     */
    public void showPromptDialog(String title, String message, long seconds) {
        // A null click listener still lets the OK button close the dialog, which fires the dismiss
        // listener.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.si_action_ok, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialogCallback();
            }
        });
        dialog.show();
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, normally the UI thread. The isShowing check skips a second dismiss when the
        // user already closed it; seconds * 1000 gives milliseconds, so 3 becomes 3000.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, seconds * 1000);
    }
}

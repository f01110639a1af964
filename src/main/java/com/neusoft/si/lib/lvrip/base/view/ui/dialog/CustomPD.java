/*
 * Shows a waiting dialog with its own layout, whose image starts a frame animation once the dialog
 * appears. onCreate installs show, key and dismiss listeners that share the haveDialog flag: it is
 * set on show and cleared on dismiss, and the back key is swallowed only while it is set, passing
 * the press to an optional OnKeyBackListener. Dismissal reaches the platform only when the context
 * is one of three Si activity types that reports itself live.
 */
package com.neusoft.si.lib.lvrip.base.view.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.neusoft.si.base.ui.activity.SiActivity;
import com.neusoft.si.base.ui.activity.v4.SiFragmentActivity;
import com.neusoft.si.base.ui.activity.v7.SiAppCompatActivity;
import com.neusoft.si.lib.lvrip.base.R;

public class CustomPD extends ProgressDialog {

    public CustomPD(Context context) {
        super(context);
        // The context is kept for the liveness check in dismiss; taps outside the dialog will not
        // close it.
        this.context = context;
        this.setCanceledOnTouchOutside(false);
    }

    public CustomPD(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.setCanceledOnTouchOutside(false);
    }

    private Context context;

    /**
     * True from onShow until onDismiss; it gates back-key handling.
     */
    private boolean haveDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_base_view_wait_pd);
        setScreenBrightness();
        // The animation starts on show rather than in onCreate, since the view is then attached to
        // a visible window.
        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                haveDialog = true;
                ImageView imgView = (ImageView)findViewById(R.id.img);
                AnimationDrawable spinner =
                        (AnimationDrawable)imgView.getBackground();
                spinner.start();
            }
        });
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && haveDialog) {
                    if (onKeyBack != null) {
                        onKeyBack.onBackClick(dialog);
                    }
                    // Returning true consumes the back press even with no listener set, so the
                    // dialog does not cancel itself.
                    return true;
                } else {
                    return false;
                }
            }
        });
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                haveDialog = false;
            }
        });
    }

    private void setScreenBrightness() {
        // 获得窗口的LayoutParams 实例 黑色部分的透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 0.3 on the 0 to 1 dim scale leaves the screen behind lightly darkened.
        lp.dimAmount = 0.3f;
    }

    // Dismisses only while the hosting Si activity is still alive
    @Override
    public void dismiss() {
        // For any other context type, such as an application context, nothing is dismissed.
        if (context instanceof SiActivity) {
            if (((SiActivity) context).isLive()) {
                super.dismiss();
            }
        } else if (context instanceof SiFragmentActivity) {
            if (((SiFragmentActivity) context).isLive()) {
                super.dismiss();
            }
        } else if (context instanceof SiAppCompatActivity) {
            if (((SiAppCompatActivity) context).isLive()) {
                super.dismiss();
            }
        }
    }

    private OnKeyBackListener onKeyBack;

    public interface  OnKeyBackListener{
        void onBackClick(DialogInterface dialog);
    }

    public OnKeyBackListener getOnKeyBack() {
        return onKeyBack;
    }

    public void setOnKeyBack(OnKeyBackListener onKey) {
        this.onKeyBack = onKey;
    }
}

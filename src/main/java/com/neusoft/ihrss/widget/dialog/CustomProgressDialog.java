/*
 * Loading dialog that shows a message line and cannot be dismissed by the user. The constructor
 * applies the custom style, turns off cancelling and sets the window flags through
 * setTouchAble(false). onCreate inflates the layout and finds the text view, and after that
 * setLoadingMsg shows a given text or falls back to the default.
 */
package com.neusoft.ihrss.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.neusoft.ihrss.widget.R;

public class CustomProgressDialog extends Dialog {
    private TextView loading_tv;
    private String defaultLoadingMsg = "请稍候...";
    private Context mContext;

    public CustomProgressDialog(Context context) {
        super(context, R.style.customProgressDialog);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // getWindow() already returns a window in the constructor, so the flags can be set before
        // onCreate.
        setTouchAble(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(131072);
        setContentView(R.layout.custom_progress_dialog_layout);
        this.loading_tv = (TextView) findViewById(R.id.loading_tv);
    }

    /**
     * loading_tv is null until onCreate has run, so call this only after the dialog is shown.
     */
    public void setLoadingMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            this.loading_tv.setText(msg);
        } else {
            this.loading_tv.setText(this.defaultLoadingMsg);
        }
    }

    /**
     * true sets flag bit 8 and clears bit 2. false clears bit 8 and sets the dim amount to 0
     * before adding bit 2.
     */
    public void setTouchAble(boolean touchAble) {
        if (touchAble) {
            getWindow().setFlags(8, 8);
            getWindow().clearFlags(2);
            return;
        }
        getWindow().clearFlags(8);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(2);
    }
}

/*
 * Modal loading dialog that can only be built through createProgrssDialog; it shows one message
 * TextView and a touch outside does not close it. showLoading sets the text and shows it,
 * hideLoading dismisses only when it is showing.
 */
package com.neusoft.gopaycz.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.neusoft.gopaycz.R;

/**
 * 加载中的进度圈对话框。showLoading(null)显示默认文字“加载中...”。
 */
public class DrugLoadingDialog extends Dialog {

    private TextView textViewMessage;

    private DrugLoadingDialog(Context context) {
        super(context, R.style.customProgressDialog);
        setContentView(R.layout.si_loading_dialog);
        textViewMessage = (TextView) findViewById(R.id.textViewLoading);
        setCanceledOnTouchOutside(false);
    }

    public static DrugLoadingDialog createProgrssDialog(Context context) {
        return new DrugLoadingDialog(context);
    }

    public void showLoading(String message) {
        // A null message falls back to the si_loading string resource.
        textViewMessage.setText(message != null ? message : getContext().getString(R.string.si_loading));
        show();
    }

    public void hideLoading() {
        if (isShowing()) {
            dismiss();
        }
    }

    public boolean isShow() {
        return isShowing();
    }
}

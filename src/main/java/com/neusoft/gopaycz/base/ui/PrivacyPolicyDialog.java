/*
 * Modal consent dialog put together by its Builder: create() builds it and wires buttonOk and
 * buttonCancel to the stored listeners. Neither Back nor an outside touch closes it, so only the
 * two buttons do. Each button dismisses the dialog first and then calls its listener, which may be
 * null.
 */
package com.neusoft.gopaycz.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.neusoft.gopaycz.R;

/**
 * 首次启动时的隐私政策确认框。点“同意”或“不同意”都先关闭对话框，再回调对应的监听。
 */
public class PrivacyPolicyDialog extends Dialog {

    private PrivacyPolicyDialog(Context context) {
        super(context, R.style.si_dialog);
        setContentView(R.layout.si_privacy_policy_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置对话框的宽高（像素），在show()之后调用
     */
    public void setWidthAndHeight(int width, int height) {
        // The window's attributes are changed in place and written back; width and height are
        // pixels, and the LayoutParams size constants work here too.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        lp.height = height;
        getWindow().setAttributes(lp);
    }

    private void bindButton(int id, final View.OnClickListener listener) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs first, so the dialog is already closed when the listener runs, even
                // if the listener throws.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * Holds the two listeners until create(); setting a listener afterwards does not change a
     * dialog that was already built.
     */
    public static class Builder {
        private Context context;
        private View.OnClickListener okListener;
        private View.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOkButton(View.OnClickListener listener) {
            this.okListener = listener;
            return this;
        }

        public Builder setCancelButton(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public PrivacyPolicyDialog create() {
            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(context);
            // findViewById finds the buttons because the constructor has already set the content
            // view.
            dialog.bindButton(R.id.buttonOk, okListener);
            dialog.bindButton(R.id.buttonCancel, cancelListener);
            return dialog;
        }
    }
}

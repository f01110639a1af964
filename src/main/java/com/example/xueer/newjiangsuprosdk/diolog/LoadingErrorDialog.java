/*
 * Builds a title-free dialog with a title, HTML-formatted content and one confirm button that
 * closes it by default. Callers may change the button text, swap its click handler or replace the
 * content after construction.
 */
package com.example.xueer.newjiangsuprosdk.diolog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.example.xueer.newjiangsuprosdk.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * desc   : 加载错误的dialog
 */
public class LoadingErrorDialog extends Dialog {
    private Context mContext;
    private TextView tvTitel;
    private TextView tvContent;
    private TextView tvConfirm;

    public LoadingErrorDialog(Context context, String title, String content) {
        super(context, R.style.dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading_layout);
        // The window spans the full width and is only as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitel = (TextView) findViewById(R.id.tv_title);
        tvTitel.setText(title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        // Content is parsed as HTML here, while setContentText later sets it as plain text.
        tvContent.setText(Html.fromHtml(content));
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvTitel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tvConfirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        // An empty title or content hides its view so no blank row is left in the dialog.
        if (TextUtils.isEmpty(title))
            tvTitel.setVisibility(View.GONE);
        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
        }
        // The default action only dismisses; setConfirmListener replaces this listener, so a new
        // one must call dismiss itself if the dialog should close.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setButtonText(String confirm, String cancel) {
        // Null or empty confirm text keeps the current label.
        if (tvConfirm != null && !TextUtils.isEmpty(confirm))
            tvConfirm.setText(confirm);
    }

    public void setConfirmListener(View.OnClickListener onClickListener) {
        if (tvConfirm != null)
            tvConfirm.setOnClickListener(onClickListener);
    }

    public void setContentText(String s) {
        tvContent.setText(s);
    }
}

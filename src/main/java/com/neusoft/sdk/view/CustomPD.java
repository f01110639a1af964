/*
 * Progress dialog with a caller-chosen theme that ignores taps outside it; the back key can still
 * cancel it.
 */
package com.neusoft.sdk.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 刷脸加载等待框
 */
public class CustomPD extends ProgressDialog {

    public CustomPD(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(false);
    }
}

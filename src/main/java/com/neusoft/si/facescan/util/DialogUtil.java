/*
 * Prepares an alert with a title, a message and one positive button that back or an outside touch
 * cannot dismiss; the builder is returned unshown, so the caller calls show().
 */
package com.neusoft.si.facescan.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

    public static AlertDialog.Builder showDialog(Context context, String title, String msg, int buttonResId, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(buttonResId, listener);
    }
}

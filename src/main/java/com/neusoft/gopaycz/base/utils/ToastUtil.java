/*
 * Shows a short toast; must run on a thread with a Looper, normally the main thread.
 */
package com.neusoft.gopaycz.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastUtil {

	public static void showShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}

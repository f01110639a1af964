/*
 * Sets the status bar colour and, on Android 6.0 and later, switches status bar icons and text to
 * dark. statusBarLightMode yields the flag that statusBarDarkMode takes as its second argument.
 */
package com.neusoft.gopaycz.base.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏颜色与文字颜色
 */
public class StatusBarUtil {

	public static void setStatusBarColor(Activity activity, int colorResId) {
		// colorResId is a colour resource id, not a colour value; setStatusBarColor needs API 21.
		activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
	}

	/**
	 * 系统是否支持浅色状态栏（深色文字），Android 6.0 起支持
	 */
	public static boolean statusBarLightMode(Activity activity) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * 支持时把状态栏文字设为深色
	 */
	public static void statusBarDarkMode(Activity activity, boolean supported) {
		if (supported) {
			View decor = activity.getWindow().getDecorView();
			// ORs the flag in so system UI flags already set are kept.
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
}

package com.neusoft.gopaycz.base.utils;

import android.app.Activity;
import android.view.View;

/**
 * 状态栏颜色与文字颜色
 */
public class StatusBarUtil {

	public static void setStatusBarColor(Activity activity, int colorResId) {
		activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
	}

	/**
	 * 状态栏浅色背景、深色文字；返回设置是否成功
	 */
	public static boolean statusBarLightMode(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		return true;
	}

	/**
	 * 按 lightMode 的结果设置深色文字；未成功时不变
	 */
	public static void statusBarDarkMode(Activity activity, boolean lightMode) {
		if (lightMode) {
			View decor = activity.getWindow().getDecorView();
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
}

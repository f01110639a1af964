/*
 * Clears the app icon badge by broadcasting a count of 0 together with the package name and the
 * launcher activity's class name.
 */
package com.neusoft.gopaycz.base.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标
 */
public class BadgeUtil {

	/**
	 * 清除角标：向支持角标的桌面发送数量0
	 */
	public static void resetBadgeCount(Context context, int iconResId) {
		// The action and extra keys are plain strings; only receivers registered for this action
		// react to it.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", 0);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launcherClassName(context));
		context.sendBroadcast(intent);
	}

	private static String launcherClassName(Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// An empty class name is sent when the package has no launch intent or the intent has no
		// component.
		return launch == null || launch.getComponent() == null ? "" : launch.getComponent().getClassName();
	}
}

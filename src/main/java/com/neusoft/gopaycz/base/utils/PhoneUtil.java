/*
 * Reports whether the system flags the device as low-RAM, treating a missing ActivityManager as
 * not low-RAM.
 */
package com.neusoft.gopaycz.base.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 手机配置判断
 */
public class PhoneUtil {

	/**
	 * 是否为低配手机（系统标记的低内存设备）
	 */
	public static boolean isLowSpec(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return am != null && am.isLowRamDevice();
	}
}

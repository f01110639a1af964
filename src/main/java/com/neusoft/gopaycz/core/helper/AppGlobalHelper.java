/*
 * Stores app-wide string, int and first-run values in one private SharedPreferences file, writing
 * each change synchronously with commit.
 */
package com.neusoft.gopaycz.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局配置存储（SharedPreferences）
 */
public class AppGlobalHelper {

	/**
	 * The file name is used as is; changing it loses every stored value.
	 */
	private static final String PREF_NAME = "com.neusoft.si.base.gloabl";

	private static final String FIRST_INSTALL = "first_install";

	private static SharedPreferences pref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void setSharePref(Context context, String key, String value) {
		// String and int writes share one key space, so a key written as an int and read with
		// getSharePrefStr throws ClassCastException.
		pref(context).edit().putString(key, value).commit();
	}

	public static void setSharePref(Context context, String key, int value) {
		pref(context).edit().putInt(key, value).commit();
	}

	/**
	 * 未保存时返回 null
	 */
	public static String getSharePrefStr(Context context, String key) {
		return pref(context).getString(key, null);
	}

	/**
	 * 未保存时返回0
	 */
	public static int getSharePrefInt(Context context, String key) {
		return pref(context).getInt(key, 0);
	}

	public static void clearSharePref(Context context, String key) {
		pref(context).edit().remove(key).commit();
	}

	/**
	 * 是否为安装后第一次运行（setFirstInstall 之前）
	 */
	public static boolean isFirstInstall(Context context) {
		// Defaults to true when never written, so a fresh install or cleared data reads as first
		// run until setFirstInstall is called.
		return pref(context).getBoolean(FIRST_INSTALL, true);
	}

	public static void setFirstInstall(Context context) {
		pref(context).edit().putBoolean(FIRST_INSTALL, false).commit();
	}
}

/*
 * Thin front to android.util.Log that accepts a class, a string or any object as the tag and turns
 * it into a tag string before logging.
 */
package com.neusoft.gopaycz.base.utils;

import android.util.Log;

/**
 * 日志工具，tag可以是字符串、类或对象
 */
public class LogUtil {

	public static void d(Object tag, String msg) {
		// A null message is logged as the text "null".
		Log.d(tag(tag), String.valueOf(msg));
	}

	public static void w(Object tag, String msg) {
		Log.w(tag(tag), String.valueOf(msg));
	}

	public static void e(Object tag, String msg) {
		Log.e(tag(tag), String.valueOf(msg));
	}

	public static void e(Object tag, String msg, Throwable tr) {
		Log.e(tag(tag), String.valueOf(msg), tr);
	}

	/**
	 * A class gives its simple name, e.g. ImageUtil.class gives "ImageUtil"; a string is used as
	 * is, null becomes "null", and any other object gives its runtime class's simple name.
	 */
	private static String tag(Object tag) {
		if (tag instanceof Class) {
			return ((Class<?>) tag).getSimpleName();
		}
		if (tag instanceof String || tag == null) {
			return String.valueOf(tag);
		}
		return tag.getClass().getSimpleName();
	}
}

/*
 * Returns the external cache directory, or the internal one when external storage is unavailable
 * and getExternalCacheDir returns null.
 */
package com.neusoft.gopaycz.core.helper;

import android.content.Context;

import java.io.File;

/**
 * 应用目录
 */
public class AppSystem {

	/**
	 * 缓存目录：外部缓存目录可用时用它，否则用内部缓存目录
	 */
	public static File getAppCachePath(Context context) {
		File dir = context.getExternalCacheDir();
		return dir != null ? dir : context.getCacheDir();
	}
}

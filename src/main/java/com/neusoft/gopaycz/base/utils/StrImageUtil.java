/*
 * Decodes a Base64 string and writes the bytes as name.jpg in the app's internal cache directory,
 * returning the absolute path or null on failure.
 */
package com.neusoft.gopaycz.base.utils;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Base64 图片字符串写成文件
 */
public class StrImageUtil {

	/**
	 * 写到缓存目录下 name.jpg，返回文件路径；失败时返回 null
	 */
	public static String generateImage(Context context, String base64, String name) {
		// A repeated name overwrites the earlier file; nothing checks that the bytes really are a
		// JPEG.
		File file = new File(context.getCacheDir(), name + ".jpg");
		byte[] data = null;
		try {
			data = Base64.decode(base64, Base64.DEFAULT);
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			// data is non-null only once decoding succeeded, so the file is deleted only when
			// writing failed; bad Base64 leaves any existing file untouched.
			if (data != null) {
				file.delete();
			}
			LogUtil.e(StrImageUtil.class, e.getMessage());
			return null;
		}
	}
}

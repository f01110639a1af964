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
		File file = new File(context.getCacheDir(), name + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(Base64.decode(base64, Base64.DEFAULT));
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			LogUtil.e(StrImageUtil.class, e.getMessage());
			return null;
		}
	}
}

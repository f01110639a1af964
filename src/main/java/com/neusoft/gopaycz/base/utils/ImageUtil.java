/*
 * Loads bitmaps from app resources or files, shrinks a bitmap's JPEG encoding by lowering quality,
 * and writes bitmaps to disk as JPEG. Each method stands alone, and only the file-reading and
 * storing methods touch the file system.
 */
package com.neusoft.gopaycz.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读取、压缩、保存
 */
public class ImageUtil {

	public static Bitmap getBmpFromRes(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 按采样率读取图片
	 */
	public Bitmap getBitmap(String filePath, int scale) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize divides each dimension by this factor, e.g. 4 decodes a 4000x3000 file as
		// about 1000x750; values of 1 or less decode at full size.
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 降低JPEG质量，直到不超过 maxKb 千字节
	 */
	public Bitmap compressBmpFromBmp(Bitmap bitmap, int maxKb) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality falls in steps of 10 from 100 and stops at 10 even if the output is still too
		// large; the integer division means 1100 bytes counts as 1 KB.
		while (out.size() / 1024 > maxKb && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] bytes = out.toByteArray();
		// Decoding the re-encoded bytes keeps the pixel dimensions; only JPEG artifacts change.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 以JPEG保存到文件
	 */
	public void storeImage(Bitmap bitmap, String filePath) throws FileNotFoundException {
		if (bitmap == null) {
			return;
		}
		// Creates or truncates the file; a path whose directory does not exist throws
		// FileNotFoundException to the caller, and a null bitmap writes nothing.
		FileOutputStream out = new FileOutputStream(filePath);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.close();
		} catch (IOException e) {
			LogUtil.e(ImageUtil.class, e.getMessage());
		}
	}
}

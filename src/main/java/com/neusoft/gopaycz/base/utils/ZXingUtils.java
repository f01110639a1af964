/*
 * Renders text as a QR code bitmap with ZXing and, when a logo is given, draws it scaled over the
 * centre.
 */
package com.neusoft.gopaycz.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class ZXingUtils {

	/**
	 * 生成二维码，logo 不为空时画在中间（边长为二维码的1/5）；失败时返回 null
	 */
	public static Bitmap createQRCode(String text, int width, int height, Bitmap logo) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Level H can recover about 30% of damaged codewords, which lets the logo cover the
			// centre and still scan; MARGIN 1 keeps a one-module quiet zone.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
			// Row-major pixels: cell (x, y) goes to index y * width + x, black if set and white
			// otherwise.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			if (logo != null) {
				// A bitmap built from a pixel array is immutable, so a mutable copy is needed
				// before drawing on it with Canvas.
				bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
				// Logo side is width / 5 whatever the height, e.g. a 400x400 code gets an 80x80
				// logo at (160, 160).
				int size = width / 5;
				Bitmap scaled = Bitmap.createScaledBitmap(logo, size, size, true);
				new Canvas(bitmap).drawBitmap(scaled, (width - size) / 2f, (height - size) / 2f, null);
			}
			return bitmap;
		} catch (Exception e) {
			// Encoding errors, such as empty text, are logged and return null.
			LogUtil.e(ZXingUtils.class, e.getMessage());
			return null;
		}
	}
}

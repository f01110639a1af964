/*
 * Hashes a string's UTF-8 bytes with CRC32 and returns lower-case hex without leading zeros, 1 to
 * 8 characters.
 */
package com.neusoft.gopaycz.base.utils;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * CRC32 工具，用于生成存储的键名
 */
public class Crc32Util {

	public static String Crc32(String str) {
		CRC32 crc32 = new CRC32();
		crc32.update(str.getBytes(StandardCharsets.UTF_8));
		return Long.toHexString(crc32.getValue());
	}
}

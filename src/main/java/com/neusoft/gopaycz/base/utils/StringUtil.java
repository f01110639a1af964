/*
 * Masks an ID number for display, keeping its first and last four characters.
 */
package com.neusoft.gopaycz.base.utils;

/**
 * 字符串掩码工具
 */
public class StringUtil {

	/**
	 * 身份证号掩码，保留前4位和后4位，如 3204**********1234；空时返回空串
	 */
	public static String getMaskedIdNo(String idNo) {
		if (idNo == null) {
			return "";
		}
		if (idNo.length() <= 8) {
			return idNo;
		}
		StringBuilder sb = new StringBuilder(idNo.substring(0, 4));
		// One asterisk per character beyond 8, so the output keeps the input length: an
		// 18-character ID gives 4 + 10 + 4.
		for (int i = 8; i < idNo.length(); i++) {
			sb.append('*');
		}
		return sb.append(idNo.substring(idNo.length() - 4)).toString();
	}
}

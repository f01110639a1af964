/*
 * String helpers: blank checks, display formats for BigDecimal amounts, phone-number masking, and
 * digit and length checks.
 */
package com.neusoft.gopaycz.base.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串工具
 */
public class StrUtil {

	public static boolean isEmpty(String str) {
		// Whitespace-only input counts as empty, e.g. "  ".
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 金额显示，去掉末尾的0，如 12.50 显示为 12.5
	 */
	public static String getBigDecimalString(BigDecimal value) {
		if (value == null) {
			return "";
		}
		// Guarantees "0" for any zero such as 0.00, whatever stripTrailingZeros does with the
		// scale of zero.
		if (value.signum() == 0) {
			return "0";
		}
		// toPlainString avoids exponent form: 100 strips to 1E+2 but prints "100".
		return value.stripTrailingZeros().toPlainString();
	}

	/**
	 * 价格显示，保留两位小数，如 12.5 显示为 12.50
	 */
	public static String getBigDecimalStringPrice(BigDecimal value) {
		if (value == null) {
			return "";
		}
		// HALF_UP rounding: 12.345 gives "12.35", 12.344 gives "12.34", 12.5 gives "12.50".
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 手机号掩码，如 13812345678 显示为 138****5678
	 */
	public static String getMaskedMobileNo(String mobile) {
		if (mobile == null || mobile.length() < 7) {
			return mobile;
		}
		// Always inserts exactly four asterisks between the first 3 and last 4 characters, e.g.
		// "1234567" gives "123****4567"; inputs shorter than 7 are returned unchanged.
		return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
	}

	/**
	 * 是否为指定长度的数字
	 */
	public static boolean isExtraLenghNum(String str, int length) {
		// Only ASCII digits match, and the length must equal length exactly.
		return str != null && str.length() == length && str.matches("[0-9]+");
	}

	/**
	 * 手机号长度是否为11位
	 */
	public static boolean isMobileNoLength(String mobile) {
		return mobile != null && mobile.length() == 11;
	}
}

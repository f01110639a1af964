/*
 * Formats and parses dates with a new SimpleDateFormat for each call in the China locale, so no
 * formatter is shared between threads.
 */
package com.neusoft.gopaycz.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具
 */
public class DateUtil {

	public static final String dateFormatYMD = "yyyy-MM-dd";

	public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 日期转字符串，日期为空时返回空串
	 */
	public static String getStringByFormat(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/**
	 * 字符串转日期，无法解析时返回 null
	 */
	public static Date getDateByFormat(String str, String format) {
		try {
			// Parsing is lenient by default, so an out-of-range month rolls into the next year
			// instead of failing, and text after the pattern is ignored.
			return new SimpleDateFormat(format, Locale.CHINA).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}
}

/*
 * Formats a pair of yyyyMMdd start and end strings for display. Each is converted through a
 * private helper that falls back to the raw text when it cannot convert.
 */
package com.neusoft.si.lvrip.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间显示
 */
public class TimeUtils {

    private static final String SERVER_FORMAT = "yyyyMMdd";

    /**
     * 认证期间的显示：起止日期（yyyyMMdd）按 format 显示，中间用 between 连接；没有截止日期时只显示开始日期
     */
    public static String getDisByType(String start, String end, String format, String between) {
        String text = format(start, format);
        // A null or empty end gives only the start text, with no separator.
        if (end == null || end.isEmpty()) {
            return text;
        }
        // A null separator defaults to "-", while an empty one joins the two dates directly.
        return text + (between == null ? "-" : between) + format(end, format);
    }

    private static String format(String date, String format) {
        // A null date becomes "", and a null or empty pattern leaves the date untouched.
        if (date == null || format == null || format.isEmpty()) {
            return date == null ? "" : date;
        }
        try {
            return new SimpleDateFormat(format, Locale.CHINA)
                    .format(new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            // Input that does not parse as yyyyMMdd is shown as it came in instead of failing.
            return date;
        }
    }
}

/*
 * Returns one shared instance for any context. writeLog turns each record into text through its
 * toString and logs it at debug level.
 */
package com.neusoft.si.base.core.logger;

import android.content.Context;

import com.neusoft.si.base.core.logger.data.LoggerData;
import com.neusoft.si.base.core.utils.LogUtil;

/**
 * HTTP 请求日志，写入系统日志
 */
public class HttpLogger {

    private static final HttpLogger INSTANCE = new HttpLogger();

    public static HttpLogger getInstance(Context context) {
        return INSTANCE;
    }

    public void writeLog(LoggerData data) {
        LogUtil.d(HttpLogger.class, data.toString());
    }
}

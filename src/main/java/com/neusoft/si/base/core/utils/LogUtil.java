package com.neusoft.si.base.core.utils;

/**
 * 日志工具，同应用的 LogUtil
 */
public class LogUtil extends com.neusoft.gopaycz.base.utils.LogUtil {
}

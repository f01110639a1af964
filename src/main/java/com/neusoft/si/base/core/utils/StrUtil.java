package com.neusoft.si.base.core.utils;

/**
 * 字符串工具，同应用的 StrUtil
 */
public class StrUtil extends com.neusoft.gopaycz.base.utils.StrUtil {
}

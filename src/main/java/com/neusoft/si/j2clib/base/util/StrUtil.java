package com.neusoft.si.j2clib.base.util;

/**
 * 字符串工具，同应用的StrUtil
 */
public class StrUtil extends com.neusoft.gopaycz.base.utils.StrUtil {
}

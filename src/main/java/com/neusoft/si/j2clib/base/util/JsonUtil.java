package com.neusoft.si.j2clib.base.util;

/**
 * JSON编解码，同应用的JsonUtil
 */
public class JsonUtil extends com.neusoft.gopaycz.base.utils.JsonUtil {
}

package com.neusoft.si.base.core.utils;

/**
 * JSON 工具，同应用的 JsonUtil
 */
public class JsonUtil extends com.neusoft.gopaycz.base.utils.JsonUtil {
}

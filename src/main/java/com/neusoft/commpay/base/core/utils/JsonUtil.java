package com.neusoft.commpay.base.core.utils;

/**
 * JSON 工具，与应用的 JsonUtil 共用同一个 ObjectMapper
 */
public class JsonUtil extends com.neusoft.gopaycz.base.utils.JsonUtil {
}

package com.neusoft.sdk.utils;

/**
 * 刷脸类型
 */
public enum FaceActionTypeEnum {
    /** 本地刷脸（离线，不经服务端配置） */
    OFFLINE,
    /** 本地人脸检测，服务端下发配置 */
    SYNC_DETECT,
    /** 服务器端人脸对比 */
    ASYNC_COMPARE,
    /** 服务器端人脸搜索 */
    ASYNC_SEARCH
}

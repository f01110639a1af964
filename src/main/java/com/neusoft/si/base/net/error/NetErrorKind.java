package com.neusoft.si.base.net.error;

/**
 * 网络错误类型
 */
public enum NetErrorKind {
    /** HTTP 错误状态 */
    HTTP,
    /** 401 未认证 */
    AUTH,
    /** 网络不通或超时 */
    NETWORK,
    /** 业务错误（600 及以上的自定义状态码） */
    BUSINESS,
    /** 响应无法解析 */
    CONVERSION,
    /** 其他错误 */
    UNEXPECTED
}

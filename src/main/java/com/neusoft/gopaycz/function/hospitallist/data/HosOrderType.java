package com.neusoft.gopaycz.function.hospitallist.data;

/**
 * 最近选择医院类型
 */
public enum HosOrderType {
    /** 默认 */
    hosdefault,
    /** 预约挂号 */
    register,
    /** 候诊报到  */
    report,
    /** 查询/投诉  */
    grade,
    /** 门诊缴费 */
    recipe,
    /** 住院预缴 */
    inPrePay;
}

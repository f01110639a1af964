package com.neusoft.gopaycz.function.hospitallist.data;

/**
 * 医院类别
 */
public enum HosCategory {
    /** 综合医院 */
    general,
    /** 专科医院 */
    special,
    /** 中医 */
    cn_medicine,
    /** 中西医结合医院 */
    integrative_medicine,
    /** 民族医院 */
    national,
    /** 盲人医疗按摩 */
    rehabilitation,
    /** 社区服务中心 */
    community_service_center,
    /** 门诊部 */
    policlinic,
    /** 医疗急救中心（站） */
    emergency_center,
    /** 妇幼保健 */
    MCH,
    /** 其他 */
    other;

}

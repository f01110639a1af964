package com.neusoft.gopaycz.function.hospitallist.data;

/**
 * 医院等级
 */
public enum HosGradeAppType {
    /** 三级甲等 */
    threeAGrade,
    /** 三级 */
    threeGrade,
    /** 二级 */
    twoGrade,
    /** 一级 */
    oneGrade,
    /** 其他 */
    othersGrade;
}

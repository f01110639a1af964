package com.neusoft.gopaycz.function.doctor.data;

/**
 * 医生排序方式
 */
public enum DoctorOrderType {
    /** 默认 */
    doctordefalut,
    /** 医院等级 */
    hosgrade,
    /** 职称 */
    title
}

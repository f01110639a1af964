package com.neusoft.gopaycz.function.doctor.data;

/**
 * 医生职称
 */
public enum HisDoctorTitle {
    /** 主任医师 */
    chiefPhysician,
    /** 副主任医师 */
    deputyChiefPhysician,
    /** 主治医师 */
    physician
}

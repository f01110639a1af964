/*
 * Serializable holder for the conditions used to filter doctors: a title, a hospital grade and a
 * visit date.
 */
package com.neusoft.gopaycz.function.doctor.data;

import com.neusoft.gopaycz.function.hospitallist.data.HosGradeAppType;

import java.io.Serializable;

/**
 * 医生筛选条件
 */
public class DoctorFilterData implements Serializable {

    /**
     * Each condition is null until its setter is called.
     */
    private HisDoctorTitle doctorTitle;
    private HosGradeAppType hosGrade;
    /** 出诊日期 yyyy-MM-dd */
    private String seeDate;

    public HisDoctorTitle getDoctorTitle() { return doctorTitle; }
    public void setDoctorTitle(HisDoctorTitle doctorTitle) { this.doctorTitle = doctorTitle; }
    public HosGradeAppType getHosGrade() { return hosGrade; }
    public void setHosGrade(HosGradeAppType hosGrade) { this.hosGrade = hosGrade; }
    public String getSeeDate() { return seeDate; }
    public void setSeeDate(String seeDate) { this.seeDate = seeDate; }
}

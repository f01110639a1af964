/*
 * Holds one waiting-room status for a booked visit: hospital, department, doctor, date and
 * session, the patient's own number, the number of people ahead and the hospital's reply.
 */
package com.neusoft.gopaycz.waiting.data;

import java.io.Serializable;

/**
 * 候诊信息
 */
public class SeenNoDto implements Serializable {

    private String hospitalName;
    private String deptName;
    private String doctorName;
    /** 就诊日期 */
    private String seenDate;
    /** 0上午 1下午 2晚上 */
    private String noon;
    /** 我的序号 */
    private String yourSeenNo;
    /** 0不可用 1正常 其他未开始 */
    private int state;
    /** 前面等待人数 */
    private String waitNO;
    /** 医院反馈 */
    private String hosResponse;

    public String getHospitalName() { return hospitalName; }
    public void setHospitalName(String hospitalName) { this.hospitalName = hospitalName; }
    public String getDeptName() { return deptName; }
    public void setDeptName(String deptName) { this.deptName = deptName; }
    public String getDoctorName() { return doctorName; }
    public void setDoctorName(String doctorName) { this.doctorName = doctorName; }
    public String getSeenDate() { return seenDate; }
    public void setSeenDate(String seenDate) { this.seenDate = seenDate; }
    /**
     * noon is a string code, so comparisons must use "0", "1" or "2" rather than integers.
     */
    public String getNoon() { return noon; }
    public void setNoon(String noon) { this.noon = noon; }
    public String getYourSeenNo() { return yourSeenNo; }
    public void setYourSeenNo(String yourSeenNo) { this.yourSeenNo = yourSeenNo; }
    /**
     * state is the only int field. An unset state therefore reads as 0, the same as the
     * unavailable value, while every other field reads as null.
     */
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    /**
     * The count of people ahead arrives as a string and must be parsed before any arithmetic.
     */
    public String getWaitNO() { return waitNO; }
    public void setWaitNO(String waitNO) { this.waitNO = waitNO; }
    public String getHosResponse() { return hosResponse; }
    public void setHosResponse(String hosResponse) { this.hosResponse = hosResponse; }
}

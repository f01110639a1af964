/*
 * Serializable inpatient lookup result holding the inpatient number and the patient name; the
 * prepayment request embeds it whole as its patient info.
 */
package com.neusoft.gopaycz.inhospital.data;

import java.io.Serializable;

/**
 * 住院患者信息查询结果
 */
public class QueryInPatientResponse implements Serializable {

    /** 住院号 */
    private String inHosNo;
    /** 患者姓名 */
    private String name;

    public String getInHosNo() { return inHosNo; }
    public void setInHosNo(String inHosNo) { this.inHosNo = inHosNo; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}

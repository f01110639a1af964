/*
 * Serializable request to place an inpatient prepayment, bundling the queried patient record, the
 * hospital id, the personId value and the amount. The amount is a string here, while the order
 * result holds it as a BigDecimal, so a conversion lies between the two.
 */
package com.neusoft.gopaycz.inhospital.data;

import java.io.Serializable;

/**
 * 住院预缴下单请求
 */
public class InPrePayAddDto implements Serializable {

    private QueryInPatientResponse patientInfo;
    private Long hosId;
    /** 统筹区域 */
    private String personId;
    /** 缴费金额 */
    private String addMoney;

    public QueryInPatientResponse getPatientInfo() { return patientInfo; }
    public void setPatientInfo(QueryInPatientResponse patientInfo) { this.patientInfo = patientInfo; }
    public Long getHosId() { return hosId; }
    public void setHosId(Long hosId) { this.hosId = hosId; }
    public String getPersonId() { return personId; }
    public void setPersonId(String personId) { this.personId = personId; }
    public String getAddMoney() { return addMoney; }
    public void setAddMoney(String addMoney) { this.addMoney = addMoney; }
}

/*
 * Holds one medical insurance spending record. It has a cost breakdown, several time, allowance
 * and care fields, and a boolean expand flag. Every value except expand is a string, so this class
 * does no parsing, formatting or checking between fields.
 */
package com.neusoft.gopaycz.rights.data;

import java.io.Serializable;

/**
 * 医保消费明细
 */
public class PersonRightsItem implements Serializable {

    /**
     * A fixed serial id, which keeps instances readable when they are passed as Serializable data.
     */
    private static final long serialVersionUID = 1L;

    private String laborTag;
    private String payTime;
    private String orgName;
    /**
     * The amounts are strings, so any sum or comparison across totalCost, siPay, pubPay, ownPay,
     * bigPay and extraPay has to parse them first and handle a null or non-numeric value there.
     * Nothing here enforces that the parts add up to the total.
     */
    private String totalCost;
    private String siPay;
    private String pubPay;
    private String ownPay;
    private String bigPay;
    private String extraPay;
    /**
     * The time fields hold text in whatever format was set; any ordering or date arithmetic
     * belongs to the caller.
     */
    private String operateTime;
    private String laborTime;
    /**
     * Type and amount are independent strings; nothing here ties an amount to a type or requires
     * both to be present.
     */
    private String allowanceType;
    private String allowanceAmount;
    /**
     * Salary and days are kept apart as strings, so any amount derived from them must parse both.
     */
    private String careSalary;
    private String careDays;
    private String maleOperTime;
    private String maleLaborTime;
    /**
     * The only primitive field. It reads false until setExpand(true) is called and is never null,
     * unlike the string fields.
     */
    private boolean expand;

    public String getLaborTag() {
        return laborTag;
    }

    public void setLaborTag(String laborTag) {
        this.laborTag = laborTag;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getSiPay() {
        return siPay;
    }

    public void setSiPay(String siPay) {
        this.siPay = siPay;
    }

    public String getPubPay() {
        return pubPay;
    }

    public void setPubPay(String pubPay) {
        this.pubPay = pubPay;
    }

    public String getOwnPay() {
        return ownPay;
    }

    public void setOwnPay(String ownPay) {
        this.ownPay = ownPay;
    }

    public String getBigPay() {
        return bigPay;
    }

    public void setBigPay(String bigPay) {
        this.bigPay = bigPay;
    }

    public String getExtraPay() {
        return extraPay;
    }

    public void setExtraPay(String extraPay) {
        this.extraPay = extraPay;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getLaborTime() {
        return laborTime;
    }

    public void setLaborTime(String laborTime) {
        this.laborTime = laborTime;
    }

    public String getAllowanceType() {
        return allowanceType;
    }

    public void setAllowanceType(String allowanceType) {
        this.allowanceType = allowanceType;
    }

    public String getAllowanceAmount() {
        return allowanceAmount;
    }

    public void setAllowanceAmount(String allowanceAmount) {
        this.allowanceAmount = allowanceAmount;
    }

    public String getCareSalary() {
        return careSalary;
    }

    public void setCareSalary(String careSalary) {
        this.careSalary = careSalary;
    }

    public String getCareDays() {
        return careDays;
    }

    public void setCareDays(String careDays) {
        this.careDays = careDays;
    }

    public String getMaleOperTime() {
        return maleOperTime;
    }

    public void setMaleOperTime(String maleOperTime) {
        this.maleOperTime = maleOperTime;
    }

    public String getMaleLaborTime() {
        return maleLaborTime;
    }

    public void setMaleLaborTime(String maleLaborTime) {
        this.maleLaborTime = maleLaborTime;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}

/*
 * Holds one company annual-review result tied to a company code and a check year, with the result
 * and its date, all as strings set and read through plain accessors; being Serializable it can
 * travel inside an Intent or Bundle.
 */
package com.neusoft.gopaycz.enterprise.data;

import java.io.Serializable;

/**
 * 企业年审结果
 */
public class CompanyCheck implements Serializable {

    /**
     * A fixed version id keeps serialized copies readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String companyCode;
    private String checkYear;
    private String checkResult;
    /**
     * The date is a plain string; no format is checked or parsed here.
     */
    private String checkDate;

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCheckYear() {
        return checkYear;
    }

    public void setCheckYear(String checkYear) {
        this.checkYear = checkYear;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }
}

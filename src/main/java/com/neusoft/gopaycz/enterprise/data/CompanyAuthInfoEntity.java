/*
 * Holds a company's code, name, operator id and insurance type. It is serializable so whole
 * instances can pass between the enterprise screens as intent extras.
 */
package com.neusoft.gopaycz.enterprise.data;

import java.io.Serializable;

/**
 * 企业认证信息
 */
public class CompanyAuthInfoEntity implements Serializable {

    /**
     * A fixed version keeps serialised instances compatible while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String companyCode;
    private String companyName;
    private String operatorId;
    private String siType;

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getSiType() {
        return siType;
    }

    public void setSiType(String siType) {
        this.siType = siType;
    }
}

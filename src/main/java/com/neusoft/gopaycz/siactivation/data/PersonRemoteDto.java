/*
 * A serializable bean of six string fields with plain getters and setters that do no checks; the
 * card verify and enable calls send it as their request body.
 */
package com.neusoft.gopaycz.siactivation.data;

import java.io.Serializable;

/**
 * 社保卡启用人员信息
 */
public class PersonRemoteDto implements Serializable {

    /**
     * The version id is fixed, so the serialization id does not change when the class's members
     * change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each field stays null until it is set, because nothing here fills in defaults.
     */
    private String name;
    private String idNo;
    private String bankCardNo;
    private String phone;
    private String siType;
    private String token;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSiType() {
        return siType;
    }

    public void setSiType(String siType) {
        this.siType = siType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

/*
 * A serializable pair of a token string and a PersonInfo, set and read only through plain
 * accessors.
 */
package com.neusoft.gopaycz.jtcweb.data;

import java.io.Serializable;

/**
 * 传给H5的令牌和人员信息
 */
public class PersonInfoBase implements Serializable {

    private String token;
    private PersonInfo personInfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }
}

/*
 * Carries the data for opening a payment: card id, name, idcard, phone, password, sitype and the
 * payment page URL, all strings with plain accessors; FeeWebViewActivity reads it from the DATA
 * extra.
 */
package com.neusoft.gopaycz.fee.data;

import java.io.Serializable;

/**
 * 缴费认证数据
 */
public class FeeAuthData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardId;
    private String name;
    private String idcard;
    private String phone;
    private String password;
    /**
     * sitype here is a string, while BaseUser uses the same name for a boolean flag.
     */
    private String sitype;
    /**
     * url is the only field FeeWebViewActivity reads; when it is null that screen loads nothing.
     */
    private String url;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSitype() {
        return sitype;
    }

    public void setSitype(String sitype) {
        this.sitype = sitype;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Serializable pair of date and sign strings returned by commercial insurance signing.
 */
package com.neusoft.gopaycz.commercial.data;

import java.io.Serializable;

/**
 * 商业保险签约结果
 */
public class BISignResponse implements Serializable {

    private String date;
    private String sign;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}

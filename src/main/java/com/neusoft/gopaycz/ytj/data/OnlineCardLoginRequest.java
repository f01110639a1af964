/*
 * Plain serializable data holder with two string fields and accessors; nothing checks them, so
 * either stays null until its setter is called.
 */
package com.neusoft.gopaycz.ytj.data;

import java.io.Serializable;

/**
 * 远程登录请求：扫描的二维码和当前登录账号
 */
public class OnlineCardLoginRequest implements Serializable {

    private String qrcode;
    private String useraccount;

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getUseraccount() {
        return useraccount;
    }

    public void setUseraccount(String useraccount) {
        this.useraccount = useraccount;
    }
}

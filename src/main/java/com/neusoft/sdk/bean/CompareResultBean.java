/*
 * Serializable result record with a request id, status text, pass flag, message and result key,
 * each exposed through a plain getter and setter.
 */
package com.neusoft.sdk.bean;

import java.io.Serializable;

/**
 * 服务器端人脸对比/搜索结果
 */
public class CompareResultBean implements Serializable {

    private String reqid;
    private String status;
    /**
     * This is a primitive, so a result whose pass value was never set reads as false.
     */
    private boolean pass;
    private String msg;
    private String reskey;

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getReskey() {
        return reskey;
    }

    public void setReskey(String reskey) {
        this.reskey = reskey;
    }
}

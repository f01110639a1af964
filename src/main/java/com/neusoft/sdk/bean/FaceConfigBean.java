/*
 * Serializable configuration record with four strings and an integer timeout. Each field has a
 * getter and setter named after it, including the underscore in act_list.
 */
package com.neusoft.sdk.bean;

import java.io.Serializable;

/**
 * 服务端下发的刷脸配置
 */
public class FaceConfigBean implements Serializable {

    /** 异步交互请求token */
    private String access;
    /** action 动作 / silent 静默 */
    private String act;
    /** 动作列表，逗号分隔：eye,mouth,up,down,left,right,shake */
    private String act_list;
    /** front、back、option、optionback */
    private String camera;
    /** 超时时间，单位秒 */
    private int timeout;

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    /**
     * Returns the raw comma-separated string; splitting it into single actions is left to the
     * caller.
     */
    public String getAct_list() {
        return act_list;
    }

    public void setAct_list(String act_list) {
        this.act_list = act_list;
    }

    public String getCamera() {
        return camera;
    }

    public void setCamera(String camera) {
        this.camera = camera;
    }

    /**
     * Returns zero when timeout was never set, since the field is a primitive int.
     */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}

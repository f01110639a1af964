/*
 * Server data describing the latest version. It is Serializable so it can travel as an Intent
 * extra; UpdateActivity reads it back with getSerializableExtra under the key updateInfo.
 */
package com.neusoft.si.function.update.data;

import java.io.Serializable;

/**
 * 服务端的最新版本信息
 */
public class UpdateInfo implements Serializable {

    /** 版本号 */
    private int vcode;
    /** 版本名称 */
    private String vname;
    /** 更新说明 */
    private String desc;
    /** 安装包地址 */
    private String url;
    /** 是否强制更新 */
    private boolean force;

    public int getVcode() {
        return vcode;
    }

    public void setVcode(int vcode) {
        this.vcode = vcode;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}

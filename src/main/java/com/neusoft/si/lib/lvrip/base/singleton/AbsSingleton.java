/*
 * Base for the module's run-time data. It holds mutable identity fields, a login flag, two token
 * objects, face-capture state and messages, and a network state int. StorageFactory saves
 * subclasses as JSON under their class name and keeps the last instance for each storage name, so
 * setter changes reach storage only after persistSingleton.
 */
package com.neusoft.si.lib.lvrip.base.singleton;

import com.neusoft.si.lib.lvrip.base.token.AuthToken;
import com.neusoft.si.lib.lvrip.base.token.NAuthToken;

/**
 * 模块运行数据（登录用户的证件、令牌和刷脸状态），由 StorageFactory 按存储名取得和保存
 */
public abstract class AbsSingleton {

    private String idType;
    private String idNo;
    private String idCard;
    private String name;
    private String region;
    /**
     * False on a fresh instance, which getSingleton creates when nothing is stored or the stored
     * JSON cannot be decoded.
     */
    private boolean login;
    /**
     * Two token holders of different classes with the same fields; each is kept and serialised on
     * its own.
     */
    private NAuthToken token;
    private AuthToken authToken;
    /**
     * Kept as a string; this class defines no set of allowed values.
     */
    private String faceFetch;
    private String faceFetchErrorMsg;
    private String liveLoginErrorMsg;
    /**
     * Zero on a fresh instance; this class defines no meaning for its values.
     */
    private int networkState;

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public NAuthToken getToken() {
        return token;
    }

    public void setToken(NAuthToken token) {
        this.token = token;
    }

    public AuthToken getAuthToken() {
        return authToken;
    }

    public void setAuthToken(AuthToken authToken) {
        this.authToken = authToken;
    }

    public String getFaceFetch() {
        return faceFetch;
    }

    public void setFaceFetch(String faceFetch) {
        this.faceFetch = faceFetch;
    }

    public String getFaceFetchErrorMsg() {
        return faceFetchErrorMsg;
    }

    public void setFaceFetchErrorMsg(String faceFetchErrorMsg) {
        this.faceFetchErrorMsg = faceFetchErrorMsg;
    }

    public String getLiveLoginErrorMsg() {
        return liveLoginErrorMsg;
    }

    public void setLiveLoginErrorMsg(String liveLoginErrorMsg) {
        this.liveLoginErrorMsg = liveLoginErrorMsg;
    }

    public int getNetworkState() {
        return networkState;
    }

    public void setNetworkState(int networkState) {
        this.networkState = networkState;
    }
}

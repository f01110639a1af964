/*
 * Holds one server endpoint's connection settings as a Jackson-bound bean, with each JSON property
 * mapped to a getter and setter pair. @JsonIgnore on the field and on both accessors keeps the key
 * store out of JSON in both directions. Properties missing from the JSON keep their Java defaults:
 * false for the flags, 0 for timeOut and null for the strings.
 */
package com.neusoft.commpay.base.net.https;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.security.KeyStore;

/**
 * 一个服务器地址的连接配置，由 JSON 读入，如
 * {"url":"host:port/path","https":true,"verifyCert":true,"verifyHostName":true,"certFile":"a.cer",
 * "certType":"X.509","keystoreType":"BKS","sslType":"TLS","timeOut":30}
 */
public class HttpsConfigInfo {

    private String url;
    private boolean https;
    private boolean verifyCert;
    private boolean verifyHostName;
    private String certFile;
    private String certType;
    private String keystoreType;
    private String sslType;
    private int timeOut;
    /**
     * Never filled from JSON, so it stays null until setKeyStore is called in code.
     */
    @JsonIgnore
    private KeyStore keyStore;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isHttps() {
        return https;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }

    public boolean isVerifyCert() {
        return verifyCert;
    }

    public void setVerifyCert(boolean verifyCert) {
        this.verifyCert = verifyCert;
    }

    public boolean isVerifyHostName() {
        return verifyHostName;
    }

    public void setVerifyHostName(boolean verifyHostName) {
        this.verifyHostName = verifyHostName;
    }

    public String getCertFile() {
        return certFile;
    }

    public void setCertFile(String certFile) {
        this.certFile = certFile;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getKeystoreType() {
        return keystoreType;
    }

    public void setKeystoreType(String keystoreType) {
        this.keystoreType = keystoreType;
    }

    public String getSslType() {
        return sslType;
    }

    public void setSslType(String sslType) {
        this.sslType = sslType;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    @JsonIgnore
    public KeyStore getKeyStore() {
        return keyStore;
    }

    @JsonIgnore
    public void setKeyStore(KeyStore keyStore) {
        this.keyStore = keyStore;
    }
}

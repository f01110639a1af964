/*
 * Mutable set of settings for one face-scan login run. FaceScanConfigProxy holds the current
 * instance so other code can read it. The string fields stay null until their setters are called.
 */
package com.neusoft.si.facescan.config;

/**
 * 刷脸登录的运行配置，由宿主传给 FaceScanManager.run
 */
public class FaceScanRunConfig {

    private String storageName;
    private String scopeExists;
    private String grantType;
    /**
     * Defaults to false until setIsBackAvailable(true) is called.
     */
    private boolean isBackAvailable;
    private String region;

    public String getStorageName() {
        return storageName;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    public String getScopeExists() {
        return scopeExists;
    }

    public void setScopeExists(String scopeExists) {
        this.scopeExists = scopeExists;
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public boolean getIsBackAvailable() {
        return isBackAvailable;
    }

    public void setIsBackAvailable(boolean isBackAvailable) {
        this.isBackAvailable = isBackAvailable;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}

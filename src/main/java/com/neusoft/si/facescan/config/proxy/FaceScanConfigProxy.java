/*
 * Eager singleton that holds one FaceScanRunConfig for the whole process. getRunConfig returns
 * null until setRunConfig runs, and each set replaces the previous config.
 */
package com.neusoft.si.facescan.config.proxy;

import com.neusoft.si.facescan.config.FaceScanRunConfig;

/**
 * 当前刷脸登录运行配置的持有者
 */
public class FaceScanConfigProxy {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final FaceScanConfigProxy INSTANCE = new FaceScanConfigProxy();

    private FaceScanRunConfig runConfig;

    private FaceScanConfigProxy() {
    }

    public static FaceScanConfigProxy getInstance() {
        return INSTANCE;
    }

    public FaceScanRunConfig getRunConfig() {
        return runConfig;
    }

    public void setRunConfig(FaceScanRunConfig runConfig) {
        this.runConfig = runConfig;
    }
}

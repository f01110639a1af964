/*
 * Process-wide holder of the current RipRunConfig. getRunConfig returns null until setRunConfig is
 * called, and a later set replaces the earlier config for every reader.
 */
package com.neusoft.si.lvrip.lib.config.proxy;

import com.neusoft.si.lvrip.lib.config.RipRunConfig;

/**
 * 离退休认证运行配置的持有者，RipManager.run 时设置
 */
public class RipConfigProxy {

    private static final RipConfigProxy INSTANCE = new RipConfigProxy();

    private RipRunConfig runConfig;

    private RipConfigProxy() {
    }

    public static RipConfigProxy getInstance() {
        return INSTANCE;
    }

    public RipRunConfig getRunConfig() {
        return runConfig;
    }

    public void setRunConfig(RipRunConfig runConfig) {
        this.runConfig = runConfig;
    }
}

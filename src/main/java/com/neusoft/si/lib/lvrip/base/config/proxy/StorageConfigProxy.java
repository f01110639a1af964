/*
 * Process-wide holder for a single StorageRunConfig. getRunConfig returns null until setRunConfig
 * is called, and each later set replaces the config for every reader.
 */
package com.neusoft.si.lib.lvrip.base.config.proxy;

import com.neusoft.si.lib.lvrip.base.config.StorageRunConfig;

/**
 * 存储运行配置的持有者，由宿主在启动模块前设置
 */
public class StorageConfigProxy {

    private static final StorageConfigProxy INSTANCE = new StorageConfigProxy();

    private StorageRunConfig runConfig;

    private StorageConfigProxy() {
    }

    public static StorageConfigProxy getInstance() {
        return INSTANCE;
    }

    public StorageRunConfig getRunConfig() {
        return runConfig;
    }

    public void setRunConfig(StorageRunConfig runConfig) {
        this.runConfig = runConfig;
    }
}

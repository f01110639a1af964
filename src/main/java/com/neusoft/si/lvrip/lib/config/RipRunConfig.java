/*
 * Host-supplied settings: a storage name and a region string.
 */
package com.neusoft.si.lvrip.lib.config;

import com.neusoft.si.lib.lvrip.base.storage.IStorageFactory;
import com.neusoft.si.lib.lvrip.base.storage.StorageFactory;

/**
 * 离退休认证的运行配置，由宿主传给 RipManager.run
 */
public class RipRunConfig {

    private String storageName;
    private String region;

    public String getStorageName() {
        return storageName;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /** 宿主保存运行数据（RipSingleton）的存取器 */
    public IStorageFactory getStorageFactory() {
        // Looks the name up on every call. StorageFactory.getFactory returns the same factory for
        // the same name, so repeated calls share its cached data.
        return StorageFactory.getFactory(storageName);
    }
}

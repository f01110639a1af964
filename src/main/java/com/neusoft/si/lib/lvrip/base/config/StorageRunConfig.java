/*
 * Maps storage names to classes. put can be chained and replaces any class already stored under
 * the same name; getValue returns null for an unknown name.
 */
package com.neusoft.si.lib.lvrip.base.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储名与运行数据类的对应
 */
public class StorageRunConfig {

    private final Map<String, Class> values = new HashMap<>();

    public StorageRunConfig put(String storageName, Class singletonClass) {
        values.put(storageName, singletonClass);
        return this;
    }

    public Class getValue(String storageName) {
        return values.get(storageName);
    }
}

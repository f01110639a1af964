/*
 * Keeps one factory per storage name in a static map, and in each factory the last AbsSingleton it
 * read or saved. getSingleton returns that cached object when it has the requested class.
 * Otherwise it reads JSON stored under the class's full name and falls back to a new instance.
 * persistSingleton updates the cache and queues the write with apply. Every instance method locks
 * on its factory.
 */
package com.neusoft.si.lib.lvrip.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.neusoft.si.base.core.utils.JsonUtil;
import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;

import java.util.HashMap;
import java.util.Map;

/**
 * 按存储名取得存取器：运行数据保存在以存储名命名的 SharedPreferences 中（JSON），内存中每个存储名一份
 */
public class StorageFactory implements IStorageFactory {

    private static final Map<String, StorageFactory> FACTORIES = new HashMap<>();

    private final String storageName;
    private AbsSingleton singleton;

    private StorageFactory(String storageName) {
        this.storageName = storageName;
    }

    public static synchronized IStorageFactory getFactory(String storageName) {
        StorageFactory factory = FACTORIES.get(storageName);
        if (factory == null) {
            factory = new StorageFactory(storageName);
            FACTORIES.put(storageName, factory);
        }
        return factory;
    }

    @Override
    public synchronized <T extends AbsSingleton> T getSingleton(Context context, Class<T> clazz) {
        // isInstance(null) is false, so the first call reads storage. A cached object of a
        // different class is replaced by the one read here.
        if (clazz.isInstance(singleton)) {
            return clazz.cast(singleton);
        }
        T value = null;
        String json = prefs(context).getString(clazz.getName(), null);
        try {
            // Nothing stored gives a new instance, which needs an accessible no-argument
            // constructor. If decoding throws, a new instance is used as well. Only a failure of
            // that constructor ends in IllegalStateException.
            value = json == null ? clazz.newInstance() : JsonUtil.decode(json, clazz);
        } catch (Exception e) {
            try {
                value = clazz.newInstance();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }
        singleton = value;
        return value;
    }

    @Override
    public synchronized void persistSingleton(Context context, AbsSingleton singleton) {
        // A null context or null data is ignored, leaving both the cache and storage unchanged.
        if (context == null || singleton == null) {
            return;
        }
        this.singleton = singleton;
        try {
            prefs(context).edit().putString(singleton.getClass().getName(), JsonUtil.encode(singleton)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 清除运行数据（内存和存储中的） */
    @Override
    public synchronized void resetSingleton(Context context) {
        singleton = null;
        // clear() removes every key in this storage name's preferences, not just one class's
        // entry.
        prefs(context).edit().clear().apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(storageName, Context.MODE_PRIVATE);
    }
}

/*
 * Contract to get, save and clear run-time data. getSingleton is generic, so callers receive their
 * own AbsSingleton subclass without a cast.
 */
package com.neusoft.si.lib.lvrip.base.storage;

import android.content.Context;

import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;

/**
 * 运行数据的存取
 */
public interface IStorageFactory {

    <T extends AbsSingleton> T getSingleton(Context context, Class<T> clazz);

    void persistSingleton(Context context, AbsSingleton singleton);

    void resetSingleton(Context context);
}

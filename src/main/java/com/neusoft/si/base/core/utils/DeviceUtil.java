/*
 * Single static pass-through to the application's NetworkUtil, so both modules share one
 * identifier source.
 */
package com.neusoft.si.base.core.utils;

import android.content.Context;

import com.neusoft.gopaycz.base.utils.NetworkUtil;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * 设备唯一标识，同 NetworkUtil.getIMEIOrUuid
     */
    public static String getUniqueId(Context context) {
        return NetworkUtil.getIMEIOrUuid(context);
    }
}

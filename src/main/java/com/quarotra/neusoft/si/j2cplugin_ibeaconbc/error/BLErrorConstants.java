/*
 * Shared BLError instances with codes 0 to 3. NO_ERROR carries code 0 and an empty message.
 */
package com.quarotra.neusoft.si.j2cplugin_ibeaconbc.error;

/**
 * 蓝牙功能的错误
 */
public class BLErrorConstants {

    public static final BLError NO_ERROR = new BLError(0, "");
    public static final BLError ERROR_UNSUPPORT = new BLError(1, "设备不支持BLE低功耗蓝牙");
    public static final BLError ERROR_BLUETOOTH_INVALID = new BLError(2, "蓝牙未打开，请打开蓝牙");
    public static final BLError ERROR_LOCATION_UNAVAILABLE = new BLError(3, "定位服务不可用");
}

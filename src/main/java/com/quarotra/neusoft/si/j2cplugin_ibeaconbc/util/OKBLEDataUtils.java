/*
 * Byte helpers: hex text comes from IbeaconUtil, and buildUint16(0x12, 0x34) gives 0x1234, with
 * masking keeping both bytes unsigned.
 */
package com.quarotra.neusoft.si.j2cplugin_ibeaconbc.util;

/**
 * BLE数据转换
 */
public class OKBLEDataUtils {

    public static String BytesToHexString(byte[] bytes) {
        return IbeaconUtil.BytesToHexString(bytes);
    }

    /**
     * 高字节在前的无符号16位整数
     */
    public static int buildUint16(byte hi, byte lo) {
        return ((hi & 0xFF) << 8) | (lo & 0xFF);
    }
}

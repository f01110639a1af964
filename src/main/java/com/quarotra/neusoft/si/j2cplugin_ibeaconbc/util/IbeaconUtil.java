/*
 * Static helpers that turn bytes into uppercase hex text and estimate distance from signal
 * strength.
 */
package com.quarotra.neusoft.si.j2cplugin_ibeaconbc.util;

/**
 * @description: ibeacon 工具类
 */
public class IbeaconUtil {

    private final static byte[] hex = "0123456789ABCDEF".getBytes();

    /**
     * bytes转换十六进制
     */
    public static String BytesToHexString(byte[] bytes) {
        if(bytes == null)
            return null;

        byte[] buff = new byte[2 * bytes.length];
        for(int i=0; i<bytes.length; i++)
        {
            // Masking after the shift removes the sign extension, so the byte 0xAB yields 'A' and
            // then 'B'.
            buff[2 * i] = hex[(bytes[i] >> 4) & 0x0f];
            buff[2 * i + 1] = hex[bytes[i] & 0x0f];
        }
        return new String(buff);
    }


    /**
     * 计算距离
     */
    public static double calculateDistance(int txPower, double rssi) {
        if (rssi == 0) {
            return -1.0;
        }

        double ratio = rssi * 1.0 / txPower;
        // A ratio below 1 uses ratio^10; otherwise the power curve applies, so an rssi of -59 over
        // a txPower of -59 gives 0.89976 + 0.111 = 1.01076.
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        } else {
            double accuracy = (0.89976) * Math.pow(ratio, 7.7095) + 0.111;
            return accuracy;
        }
    }
}

/*
 * Immutable pair of a numeric code and a message describing one Bluetooth-related failure; it has
 * no setters.
 */
package com.quarotra.neusoft.si.j2cplugin_ibeaconbc.error;

/**
 * 蓝牙功能错误：错误码和错误信息
 */
public class BLError {

    private int errorCode;
    private String errorMessage;

    public BLError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

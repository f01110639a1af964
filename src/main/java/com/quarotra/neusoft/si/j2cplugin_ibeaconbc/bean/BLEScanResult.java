/*
 * Keeps one scanned device with its raw advertising bytes and signal strength. On request it
 * parses those bytes into manufacturer data keyed by company id.
 */
package com.quarotra.neusoft.si.j2cplugin_ibeaconbc.bean;

import android.bluetooth.BluetoothDevice;
import android.util.SparseArray;

/**
 * 一次扫描到的设备及其广播数据
 */
public class BLEScanResult {

    private BluetoothDevice bluetoothDevice;
    private byte[] advertisingData;
    private int rssi;

    public BLEScanResult(BluetoothDevice bluetoothDevice, byte[] advertisingData, int rssi) {
        this.bluetoothDevice = bluetoothDevice;
        this.advertisingData = advertisingData;
        this.rssi = rssi;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public byte[] getAdvertisingData() {
        return advertisingData;
    }

    /**
     * 广播数据中类型为0xFF的厂商数据，键为厂商Id（小端两字节），值为其后的数据
     */
    public SparseArray<byte[]> getManufacturerSpecificData() {
        SparseArray<byte[]> result = new SparseArray<byte[]>();
        // No advertising data gives an empty map, never null.
        if (advertisingData == null) {
            return result;
        }
        int i = 0;
        while (i < advertisingData.length) {
            // Each structure is a length byte followed by that many bytes, type first, so it spans
            // index i through i+len.
            int len = advertisingData[i] & 0xFF;
            // A zero length marks padding, and a structure that would run past the end of the
            // array stops parsing.
            if (len == 0 || i + len >= advertisingData.length) {
                break;
            }
            if ((advertisingData[i + 1] & 0xFF) == 0xFF && len >= 3) {
                // Little-endian: the bytes 05 FF 34 12 AA BB give company 0x1234 and the data AA
                // BB.
                int company = ((advertisingData[i + 3] & 0xFF) << 8) | (advertisingData[i + 2] & 0xFF);
                byte[] data = new byte[len - 3];
                System.arraycopy(advertisingData, i + 4, data, 0, len - 3);
                // A later structure with the same company id overwrites an earlier one.
                result.put(company, data);
            }
            // Skips the length byte plus its content to reach the next structure.
            i += len + 1;
        }
        return result;
    }
}

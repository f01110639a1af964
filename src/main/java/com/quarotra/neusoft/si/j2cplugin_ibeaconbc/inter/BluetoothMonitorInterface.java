/*
 * Listener that receives the raw BluetoothAdapter state integer whenever it changes.
 */
package com.quarotra.neusoft.si.j2cplugin_ibeaconbc.inter;

/**
 * 蓝牙开关状态变化
 */
public interface BluetoothMonitorInterface {
    void onBluetoothActionStateChanged(int state);
}

/*
 * Listener told, as a boolean, whether the GPS provider is enabled.
 */
package com.quarotra.neusoft.si.j2cplugin_ibeaconbc.inter;

/**
 * GPS开关状态变化
 */
public interface GPS_Interface {
    void gpsSwitchState(boolean gpsState);
}

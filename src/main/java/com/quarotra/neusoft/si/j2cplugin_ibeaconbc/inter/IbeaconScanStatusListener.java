/*
 * Listener told whether iBeacon scanning is currently available.
 */
package com.quarotra.neusoft.si.j2cplugin_ibeaconbc.inter;

/**
 * iBeacon扫描是否可用
 */
public interface IbeaconScanStatusListener {
    void onIbeaconScanStatusChange(boolean isScanAvailable);
}

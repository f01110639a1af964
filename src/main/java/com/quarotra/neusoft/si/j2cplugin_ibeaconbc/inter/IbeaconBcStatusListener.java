/*
 * Listener told whether iBeacon broadcasting is currently available.
 */
package com.quarotra.neusoft.si.j2cplugin_ibeaconbc.inter;

/**
 * iBeacon广播是否可用
 */
public interface IbeaconBcStatusListener {
    void onIbeaconBcStatusChange(boolean isbcAvailable);
}

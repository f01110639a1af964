/*
 * Listener that receives an error plus the current beacons, held in an insertion-ordered map that
 * can also be read by position.
 */
package com.quarotra.neusoft.si.j2cplugin_ibeaconbc.inter;

import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.bean.OKBLEBeacon;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.common.MyLinkedHashMap;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.error.BLError;

/**
 * 扫描结果变化
 */
public interface IbeaconScanResultListener {
    void onIbeaconScanResultChanged(BLError error, MyLinkedHashMap<String, OKBLEBeacon> value);
}

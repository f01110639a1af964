/*
 * Broadcast receiver that forwards Bluetooth adapter state changes to the
 * BluetoothMonitorInterface given at construction.
 */
package com.quarotra.neusoft.si.j2cplugin_ibeaconbc.broadcastreceiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.inter.BluetoothMonitorInterface;

/**
 * 监听蓝牙开关
 */
public class BluetoothMonitorReceiver extends BroadcastReceiver {

    private BluetoothMonitorInterface monitor;

    public BluetoothMonitorReceiver(BluetoothMonitorInterface monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored.
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // A missing state extra is passed on as BluetoothAdapter.ERROR, so the listener must
            // handle that value as well as the real adapter states.
            monitor.onBluetoothActionStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
        }
    }
}

/*
 * Broadcast receiver that, on each broadcast it gets, asks LocationManager whether the GPS
 * provider is enabled and passes the answer to a GPS_Interface.
 */
package com.quarotra.neusoft.si.j2cplugin_ibeaconbc.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.inter.GPS_Interface;

/**
 * 监听GPS开关
 */
public class GPSMonitorReceiver extends BroadcastReceiver {

    private GPS_Interface gpsInterface;

    public GPSMonitorReceiver(GPS_Interface gpsInterface) {
        this.gpsInterface = gpsInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is not checked, so which broadcasts trigger a report depends only on the
        // filter the receiver is registered with.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gpsInterface.gpsSwitchState(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }
}

/*
 * Mutable holder for one scanned iBeacon: the device, its uuid, major and minor, signal readings,
 * a name and a distance value. All of them are set from outside through setters.
 */
package com.quarotra.neusoft.si.j2cplugin_ibeaconbc.bean;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的iBeacon
 */
public class OKBLEBeacon {

    private BluetoothDevice device;
    private String uuid;
    private int major;
    private int minor;
    private int rssi;
    private int measuredPower;
    private String name;
    /**
     * Stored as given; nothing in this class computes it from rssi or measuredPower.
     */
    private double distance;

    /**
     * uuid、major、minor 确定一个iBeacon
     */
    public String getIdentifier() {
        // The underscores keep the parts apart. For example, uuid "u" with major 1 and minor 23
        // gives "u_1_23", which differs from "u_12_3". A null uuid appears as "null_1_23".
        return uuid + "_" + major + "_" + minor;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    public void setMeasuredPower(int measuredPower) {
        this.measuredPower = measuredPower;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}

/*
 * Immutable latitude and longitude pair. getBDLatLng turns it into a new Baidu map LatLng with the
 * same two values, unconverted.
 */
package com.neusoft.gopaycz.base.lbs.data;

import com.baidu.mapapi.model.LatLng;

/**
 * 说明:经纬度
 */
public class NLatLng {

    private double latitude;
    private double longitude;

    public NLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }

    public LatLng getBDLatLng() {
        return new LatLng(latitude, longitude);
    }
}

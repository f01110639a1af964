/*
 * Immutable result of a location lookup: administrative names from province down to street number,
 * a full address text, a district id and the coordinates. Every value is set once in the
 * constructor and only read afterwards. Nothing is checked, so any string may be null.
 */
package com.neusoft.gopaycz.base.lbs.data;

/**
 * 说明:定位结果
 */
public class LocationData {

    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;
    private String address;
    private String districtId;
    /**
     * Coordinates are stored exactly as given, with no conversion between coordinate systems.
     */
    private double latitude;
    private double longitude;

    public LocationData(String province, String city, String district, String street, String streetNumber,
                        String address, String districtId, double latitude, double longitude) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
        this.address = address;
        this.districtId = districtId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
    public String getStreetNumber() { return streetNumber; }
    public String getAddress() { return address; }
    public String getDistrictId() { return districtId; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}

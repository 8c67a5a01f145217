// Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves:
// one fix: the place and coordinates.
package com.amap.api.location;

public class AMapLocation {
    private final String province;
    private final String city;
    private final String district;
    private final double latitude;
    private final double longitude;

    AMapLocation(String province, String city, String district, double latitude, double longitude) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

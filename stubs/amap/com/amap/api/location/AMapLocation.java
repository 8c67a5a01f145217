// Stand-in for the AMap location SDK: a located place (coordinates and the address the device's
// geocoder gives for them; empty when it gives none).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation {
    private final Location location;
    private final Address address;

    AMapLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
    }

    public String getProvince() {
        return address == null ? "" : address.getAdminArea();
    }

    public String getCity() {
        return address == null ? "" : address.getLocality();
    }

    public String getDistrict() {
        return address == null ? "" : address.getSubLocality();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public double getLatitude() {
        return location.getLatitude();
    }
}

// Stand-in for the AMap location SDK: told the device's location.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

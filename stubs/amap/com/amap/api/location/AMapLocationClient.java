// Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves. The
// device's place is what a test or the start sets with setDeviceLocation; until then a fix comes
// back empty (no province), as AMap's does when it cannot locate. Fixes are delivered on the main
// thread, once or every interval.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static volatile AMapLocation deviceLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    /** Where the device is, as its GPS and AMap's geocoding would tell. */
    public static void setDeviceLocation(String province, String city, String district, double latitude, double longitude) {
        deviceLocation = new AMapLocation(province, city, district, latitude, longitude);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        handler.post(this::deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver() {
        if (!started || listener == null) return;
        AMapLocation fix = deviceLocation;
        listener.onLocationChanged(fix != null ? fix : new AMapLocation("", "", "", 0, 0));
        if (started && !option.onceLocation) handler.postDelayed(this::deliver, option.interval);
    }
}

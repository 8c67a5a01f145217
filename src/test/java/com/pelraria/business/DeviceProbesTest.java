package com.pelraria.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.aldavio.SimInfo;
import com.calvetec.BatteryMonitor;
import com.elvenia.CellInfoProvider;
import com.pelraria.business.app.b.InstalledAppNames;
import com.pelraria.busniess.login.LoginTestSupport;
import com.rendarix.SignatureInfo;
import com.telrezo.GyroscopeSensor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The device probes of the app's libraries, each reading the state the host gives. */
@RunWith(RobolectricTestRunner.class)
public class DeviceProbesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void batteryBroadcastIsReadAsLevelStatusAndWholeDegrees() {
        BatteryMonitor battery = BatteryMonitor.getInstance(app);
        battery.register();
        // Temperature is in tenths of a degree: 315 becomes "31", cut down, not rounded up.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57)
                .putExtra("status", BatteryManager.BATTERY_STATUS_NOT_CHARGING).putExtra("temperature", 315));
        // Delivers the broadcast before the receiver is unregistered.
        shadowOf(Looper.getMainLooper()).idle();
        battery.unregister();
        assertEquals("57", battery.getLevel());
        // The status is mapped, not passed through: BATTERY_STATUS_NOT_CHARGING reads as "1".
        assertEquals("1", battery.getStatus());
        assertEquals("31", battery.getTemperature());
        battery.loadBatteryCapacity(app);
        assertEquals(1000, battery.getBatteryCapacity(), 0);
    }

    @Test
    public void gyroscopeReadingIsJoinedByBars() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
        GyroscopeSensor probe = GyroscopeSensor.getInstance();
        probe.start(app);
        // Before any event, each of the three axes reads as null.
        assertEquals("null|null|null", probe.getValueString());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyroscope).setValues(new float[]{0.5f, -1f, 2f}).build());
        // The last reading stays after the probe stops.
        probe.stop();
        assertEquals("0.5|-1.0|2.0", probe.getValueString());
    }

    @Test
    public void signatureIsTheSha1OfTheFirstCertificate() {
        // Only the first certificate counts. The expected value is the SHA-1 of the bytes "abc".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("abc".getBytes()), new Signature("other".getBytes())};
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SignatureInfo.getInstance(app).getSha1());
    }

    @Test
    public void simIsReadWithoutPermissionAndCellOnlyWithLocationPermission() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Operator "46001" gives operator type 3, and MCC 460 with MNC 01 in the cell JSON.
        shadowOf(telephony).setSimOperator("46001");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        GsmCellLocation gsm = new GsmCellLocation();
        gsm.setLacAndCid(4101, 20442);
        shadowOf(telephony).setCellLocation(gsm);
        shadowOf(telephony).setNetworkOperator("460011");
        // The ad SDK's start (an earlier test's app) made both singletons on its own Application.
        ReflectionHelpers.setStaticField(SimInfo.class, "instance", null);
        ReflectionHelpers.setStaticField(CellInfoProvider.class, "instance", null);
        SimInfo sim = SimInfo.getInstance(app);
        CellInfoProvider cell = CellInfoProvider.getInstance(app);
        assertEquals("1", sim.getSimStatus());
        assertEquals(3, sim.getOperatorType());
        cell.updateCell();
        // Without location permission, the cell reads as null even though a GSM location is set.
        assertEquals(null, cell.toJson());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        cell.updateCell();
        JSONObject json = cell.toJson();
        assertEquals("gsm", json.getString("type"));
        assertEquals("{\"mcc\":\"460\",\"mnc\":\"01\",\"lac\":4101,\"cid\":20442}", json.getString("gsmCell"));
        // With a GSM location, the CDMA part is an empty object.
        assertEquals("{}", json.getString("cdmaCell"));

        CdmaCellLocation cdma = new CdmaCellLocation();
        // Base station 7, system 13824, network 2. The latitude and longitude are not in the JSON.
        cdma.setCellLocationData(7, 1296000, 2592000, 13824, 2);
        shadowOf(telephony).setCellLocation(cdma);
        // The same provider picks up the switch from GSM to CDMA on its next update.
        cell.updateCell();
        json = cell.toJson();
        assertEquals("cdma", json.getString("type"));
        assertEquals("{\"mcc\":\"460\",\"mnc\":\"01\",\"systemId\":13824,\"networkId\":2,\"stationId\":7}", json.getString("cdmaCell"));
    }

    private void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static ActivityManager.RunningServiceInfo service(String packageName, int flags) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(packageName, packageName + ".Service");
        info.flags = flags;
        return info;
    }

    @Test
    public void runningAppsAreNamedInPinyinOrderLeavingOutSystemOnes() throws Exception {
        install("com.tencent.mm", "微信", 0);
        install("com.example.ali", "阿里", 0);
        // 电话 is a system app, so it is left out of the names.
        install("com.android.phone", "电话", ApplicationInfo.FLAG_SYSTEM);
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        services.add(service("com.tencent.mm", 0));
        services.add(service("com.example.ali", 0));
        services.add(service("com.android.phone", 0));
        // A system-process service is left out as well.
        services.add(service("android", ActivityManager.RunningServiceInfo.FLAG_SYSTEM_PROCESS));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);

        InstalledAppNames names = InstalledAppNames.getInstance();
        names.loadCachedNames(app);
        // The names fill in on a background thread; until then they read as "null".
        LoginTestSupport.await(() -> !"null".equals(names.getAppNames(app)));
        // Names are joined by "@#@" in pinyin order: 阿里 (ali) before 微信 (weixin). The saved list
        // of installed apps also holds this app's own label, which has no running service.
        assertEquals("阿里@#@微信", names.getAppNames(app));
        // The list of all installed (not system) apps is saved in the background.
        LoginTestSupport.await(() -> "阿里@#@看图猜成语@#@微信".equals(names.getAppNameList()));
    }
}

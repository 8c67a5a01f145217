/*
 * Tracks battery level, charge status and temperature by listening for battery broadcasts, and
 * exposes them as strings. One shared instance owns one receiver. register() must be called before
 * the values change, and each onReceive overwrites the cached fields that the getters read.
 * Battery capacity is handled apart from this: loadBatteryCapacity reads it by reflection on the
 * platform's internal PowerProfile class, and getBatteryCapacity returns the cached result.
 */
package com.calvetec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

/**
 * 电池信息的获取类
 */
public class BatteryMonitor {

    private static BatteryMonitor instance = null;

    /**
     * 应用全局的Context
     */
    private Context context;

    /**
     * 单例模式
     */
    private BatteryMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 单例功能
     */
    public static BatteryMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (BatteryMonitor.class) {
                if (instance == null) {
                    instance = new BatteryMonitor(context);
                }
            }
        }
        return instance;
    }

    //标记是否注册监听
    private boolean registered = false;
    //当前电量
    private int level;
    //电池状态
    private int status;
    //电池温度
    private int temperature;
    //最大电量
    int scale = -1;
    //电池总容量
    private double batteryCapacity = -1;

    /**
     * 定义一个BroadcastReceiver监听电池广播
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        // Only ACTION_BATTERY_CHANGED updates the fields; the low and okay broadcasts also pass
        // the filter but are ignored here. A missing extra is stored as -1.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // 这个判断语句的作用是确认这个广播是由电量改变而发出的。 如果不是这个广播，就不处理相关信息。
                if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
                    // 当前电量。
                    level = intent.getIntExtra("level", -1);
                    // 电池状态
                    status = intent.getIntExtra("status", -1);
                    // 当前温度
                    temperature = intent.getIntExtra("temperature", -1);
                    //最大电量
                    scale = intent.getIntExtra("scale", -1);
                }
            }
        }
    };

    /**
     * 注册电池广播监听
     */
    public void register() {
        if (!registered) {
            // The battery-changed broadcast is sticky, so registering delivers the current values
            // at once instead of waiting for the next change.
            context.registerReceiver(receiver, createIntentFilter());
            registered = true;
        }
    }

    /**
     * 取消电池广播监听
     */
    public void unregister() {
        // The flag stops the receiver from being registered twice and skips the call when nothing
        // is registered, since unregisterReceiver throws IllegalArgumentException for an unknown
        // receiver.
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * 获取当前电量
     */
    public String getLevel() {
        // Returns the raw level extra, not a percentage of scale; before the first broadcast it is
        // "0".
        return String.valueOf(level);
    }

    /**
     * 获取电池状态
     */
    public String getStatus() {
        return mapStatus(status);
    }

    /**
     * 获取当前温度
     */
    public String getTemperature() {
        // The temperature extra is in tenths of a degree Celsius, and integer division drops the
        // fraction: 345 becomes "34", and a missing value of -1 becomes "0".
        return String.valueOf(temperature / 10);
    }

    /**
     * 获取电池总容量
     */
    public double getBatteryCapacity() {
        return batteryCapacity;
    }

    /**
     * 读取电池容量
     */
    public void loadBatteryCapacity(Context ct) {
        Object powerProfile = null;
        double batteryCapacity = 0;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
        // Any reflection failure, including the class or method being absent on the device, is
        // caught and leaves the local result at 0.
        try {
            //获取PowerProfile对象，android中使用此类来获取软件和硬件的一些参数
            powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(ct);
            //反射调用PowerProfile.getBatteryCapacity()函数
            batteryCapacity = (double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getBatteryCapacity")
                    .invoke(powerProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The local variable shadows the field, and the field is replaced only by a positive
        // result, so after a failed lookup it keeps its earlier value, which is -1 at first.
        if (batteryCapacity > 0) {
            this.batteryCapacity = batteryCapacity;
        }
    }

    /**
     * 电池状态
     *
     * @param status
     * @return
     */
    private String mapStatus(int status) {
        // Codes that are not listed, such as BATTERY_STATUS_UNKNOWN or the -1 stored for a missing
        // extra, fall through to "0".
        int s = 0;
        //1:没有充电，2:正在充电，3:充满
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:  // 正在充电
                s = 2;
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:  // 不在充电
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                s = 1;
                break;
            case BatteryManager.BATTERY_STATUS_FULL:  // 已充满
                s = 3;
                break;
        }
        return String.valueOf(s);
    }

    /**
     * 添加一个Filter，用来过滤广播
     */
    private IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        return filter;
    }
}

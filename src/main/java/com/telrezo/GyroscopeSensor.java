/*
 * Keeps the latest gyroscope reading in one shared instance and reports it as a pipe-separated
 * string. start registers the instance as a sensor listener, onSensorChanged replaces the stored
 * three-axis values, getValueString formats them, and stop unregisters. Stop does not clear the
 * reading, so the last values are still reported afterwards.
 */
package com.telrezo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 陀螺仪传感器数据的获取类
 */
public class GyroscopeSensor implements SensorEventListener {

    private SensorManager sensorManager;
    /**
     * 是否已经接收到陀螺仪数据
     */
    private boolean hasReading;
    /**
     * 陀螺仪传感器数据
     *
     * values[0]: 绕X轴的角速度
     * values[1]: 绕Y轴的角速度
     * values[2]: 绕Z轴的角速度
     */
    private float[] values = new float[3];

    /**
     * 单例
     */
    private static GyroscopeSensor instance;

    private GyroscopeSensor() {
    }

    public static GyroscopeSensor getInstance() {
        if (instance == null) {
            synchronized (GyroscopeSensor.class) {
                if (instance == null) {
                    instance = new GyroscopeSensor();
                }
            }
        }
        return instance;
    }

    public void start(Context context) {
        registerListener(context);
    }

    public void stop() {
        unregisterListener();
    }

    /**
     * Only gyroscope events are kept, matching the single sensor this listener is registered for.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        if (sensorType == Sensor.TYPE_GYROSCOPE) {
            values = event.values;
            if (!hasReading) {
                hasReading = true;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void registerListener(Context context) {
        // A second start before stop does nothing; stop clears the manager so that start can
        // register again.
        if (sensorManager != null) {
            return;
        }
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        // On a device without a gyroscope this sensor is null, so registration adds no listener.
        // The hasReading flag then never becomes true.
        Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Removes this listener from every sensor it was registered for.
     */
    private void unregisterListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    public String getValueString() {
        float[] values = getValues();
        return formatValues(values);
    }

    private String formatValues(float[] values) {
        String result;
        // Until the first event arrives the result is "null|null|null"; after that it looks like
        // "0.01|-0.2|0.0".
        if (hasReading) {
            result = (values[0]) + "|" +
                    (values[1]) + "|" +
                    (values[2]);
        } else {
            result = null + "|" + null + "|" + null;
        }
        return result;
    }

    private float[] getValues() {
        return values;
    }
}

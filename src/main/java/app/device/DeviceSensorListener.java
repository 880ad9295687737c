/*
 * Receives sensor readings and accuracy changes but ignores both, since each callback body is
 * empty and nothing is stored or forwarded.
 */
package app.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 设备传感器
 */
public final class DeviceSensorListener implements SensorEventListener {

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

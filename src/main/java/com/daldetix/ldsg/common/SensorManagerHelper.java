/*
 * Turns accelerometer readings into shake callbacks. It keeps the previous reading and, on each
 * new one, calls the listener when the distance between the two vectors exceeds the threshold. The
 * first reading only seeds the comparison. The constructor registers the listener and stop
 * unregisters it, so a helper keeps receiving readings until stop is called, even before a
 * listener is set.
 */
package com.daldetix.ldsg.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇: listens to the accelerometer from construction until stop, and calls onShake when the
 * acceleration changes sharply between two readings.
 */
public class SensorManagerHelper implements SensorEventListener {
    // Change of acceleration, in m/s², between two readings that counts as a shake.
    private static final float SHAKE_THRESHOLD = 15f;
    private OnShakeListener onShakeListener;
    private float[] last;
    private SensorManager sensorManager;

    public SensorManagerHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Cloning keeps last independent of the event's values array, which the sensor framework
        // may reuse for the next event.
        float[] now = event.values.clone();
        // last is updated even without a listener, so a listener set later is compared with the
        // most recent reading and not a stale one.
        if (last != null && onShakeListener != null) {
            float dx = now[0] - last[0];
            float dy = now[1] - last[1];
            float dz = now[2] - last[2];
            // For example, going from (0, 0, 9.8) to (20, 0, 9.8) gives a distance of 20, which is
            // above 15 and counts as a shake. A reading differing by only 10 on one axis would
            // not.
            if (Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_THRESHOLD) {
                onShakeListener.onShake();
            }
        }
        last = now;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}

/*
 * Accelerometer listener that calls the activity's autoFocus on every sensor event with no
 * movement threshold, so focus requests follow each reading at the registered rate; accuracy
 * changes are ignored.
 */
package com.seldarel.android;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 手机移动后重新对焦
 */
class CaptureSensorListenerTwo implements SensorEventListener {

    private final VideoCapture2 activity;

    CaptureSensorListenerTwo(VideoCapture2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        activity.autoFocus();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

/*
 * Ties the camera and the accelerometer listener to the preview surface's lifetime. Creation
 * registers the activity's sensorListener and starts the preview, and each size change restarts
 * the preview on the same camera. Destruction unregisters the listener, releases the camera and
 * sets the activity's camera back to null, so the next creation opens a fresh one.
 */
package com.seldarel.android;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 预览画面就绪时打开相机并开始预览（状态 PREVIEW），画面销毁时释放相机
 */
class CaptureSurfaceCallbackTwo implements SurfaceHolder.Callback {

    private final VideoCapture2 activity;

    CaptureSurfaceCallbackTwo(VideoCapture2 activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensors.registerListener(activity.sensorListener, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        ((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(activity.sensorListener);
        if (activity.camera != null) {
            activity.camera.stopPreview();
            activity.camera.release();
            activity.camera = null;
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            // The camera is opened only when null, so surfaceCreated followed by surfaceChanged
            // reuses one camera.
            if (activity.camera == null) {
                activity.camera = Camera.open();
            }
            activity.camera.setPreviewDisplay(holder);
            activity.camera.startPreview();
            // PREVIEW is set only after preview has started; on IOException recordState keeps its
            // earlier value.
            activity.recordState = RecordStateTwo.PREVIEW;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

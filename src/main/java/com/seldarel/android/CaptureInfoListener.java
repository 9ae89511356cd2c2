/*
 * Recorder info listener that ignores every event except the max-duration notice, which it turns
 * into the activity's stopAndNotify; extra is not consulted.
 */
package com.seldarel.android;

import android.media.MediaRecorder;

/**
 * 录到最大时长时停止录像并返回结果
 */
class CaptureInfoListener implements MediaRecorder.OnInfoListener {

    private final VideoCapture activity;

    CaptureInfoListener(VideoCapture activity) {
        this.activity = activity;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            activity.stopAndNotify();
        }
    }
}

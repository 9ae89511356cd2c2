/*
 * Recording lifecycle states; CaptureSurfaceCallback sets PREVIEW once the preview starts.
 */
package com.seldarel.android;

/**
 * VideoCapture 的录像状态
 */
public enum RecordState {
    UNKNOWN, PREVIEW, RECORDING, STOP
}

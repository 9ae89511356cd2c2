/*
 * Recording lifecycle states; CaptureSurfaceCallbackTwo sets PREVIEW once the preview starts.
 */
package com.seldarel.android;

/**
 * VideoCapture2 的录像状态
 */
public enum RecordStateTwo {
    UNKNOWN, PREVIEW, RECORDING, STOP
}

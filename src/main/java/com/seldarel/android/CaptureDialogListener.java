/*
 * Click handler for the exit dialog: the positive button hands off to the activity's stopAndNotify
 * and leaves the dialog as it is, while any other button only dismisses it.
 */
package com.seldarel.android;

import android.content.DialogInterface;

/**
 * 录像中退出的确认框：确定则停止录像并返回，取消则继续录
 */
class CaptureDialogListener implements DialogInterface.OnClickListener {

    private final VideoCapture activity;

    CaptureDialogListener(VideoCapture activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.stopAndNotify();
        } else {
            dialog.dismiss();
        }
    }
}

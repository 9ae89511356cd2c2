/*
 * Single-choice dialog whose selected index is saved under quality in the video_capture
 * preferences; getBitrate maps that index through BITRATES, so LABELS and BITRATES must stay
 * aligned index for index.
 */
package com.seldarel.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * 录像画质（码率）设置：对话框中选择，保存在偏好里，录像时按它设定视频码率
 */
public class BitrateCalculator implements DialogInterface.OnClickListener {

    private static final String[] LABELS = { "流畅（256kbps）", "标清（512kbps）", "高清（1Mbps）" };
    /**
     * Bits per second with 1024 multipliers, so index 1 gives 524288.
     */
    private static final int[] BITRATES = { 256 * 1024, 512 * 1024, 1024 * 1024 };

    private final Activity activity;

    public BitrateCalculator(Activity activity) {
        this.activity = activity;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("video_capture", Context.MODE_PRIVATE);
    }

    public static int getBitrate(Context context) {
        // Index 1 is the default until a choice is saved.
        return BITRATES[prefs(context).getInt("quality", 1)];
    }

    public void show() {
        new AlertDialog.Builder(activity).setTitle("画质设置")
                .setSingleChoiceItems(LABELS, prefs(activity).getInt("quality", 1), this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // commit writes synchronously, so getBitrate sees the new index right after the dialog
        // closes.
        prefs(activity).edit().putInt("quality", which).commit();
        dialog.dismiss();
    }
}

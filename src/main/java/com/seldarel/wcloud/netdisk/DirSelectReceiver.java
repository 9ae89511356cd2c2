/*
 * Closes its directory-selection page on any broadcast it receives; every page in the stack holds
 * one, so one broadcast closes them all.
 */
package com.seldarel.wcloud.netdisk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 选好目录（ACTION_DIR_SELECTED）后关闭每一层目录选择页
 */
public class DirSelectReceiver extends BroadcastReceiver {
    private DirSelectActivity activity;

    public DirSelectReceiver(DirSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}

/*
 * Receives net-disk clipboard broadcasts for one list page. Any action except ACTION_MOVE clears
 * the shared clipboard; every action refreshes the paste bar, and ACTION_PASTE also reloads the
 * list.
 */
package com.seldarel.wcloud.netdisk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 每一层“我的网盘”页：复制/剪切后显示粘贴栏，粘贴后清空剪贴板并重新加载，取消粘贴时清空剪贴板
 */
public class ActionReceiver extends BroadcastReceiver {
    private EditableListActivity activity;

    public ActionReceiver(EditableListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.seldarel.wcloud.netdisk.ACTION_MOVE".equals(action)) {
            EditableListActivity.clipboard = null;
        }
        // Runs after any clearing, so the bar reflects the clipboard's new state.
        activity.updatePasteBar();
        if ("com.seldarel.wcloud.netdisk.ACTION_PASTE".equals(action)) {
            activity.reload();
        }
    }
}

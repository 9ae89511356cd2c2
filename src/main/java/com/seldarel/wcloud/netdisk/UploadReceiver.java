/*
 * On a directory-selected broadcast, stores the chosen folder's id and name on the upload page and
 * refreshes its folder label.
 */
package com.seldarel.wcloud.netdisk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 选好上传目录（ACTION_DIR_SELECTED）后记下目录并更新上传页
 */
public class UploadReceiver extends BroadcastReceiver {
    private UploadActivity activity;

    public UploadReceiver(UploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent must carry a "folder" extra holding a NetFile, or this cast and the calls
        // after it fail.
        NetFile folder = (NetFile) intent.getSerializableExtra("folder");
        activity.folderId = folder.getFileId();
        activity.folderName = folder.getName();
        activity.updateFolderLabel();
    }
}

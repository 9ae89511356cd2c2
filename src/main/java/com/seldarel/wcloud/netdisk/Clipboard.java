/*
 * Holds one copied or cut file and pastes it into a target folder with a server copy or move. On
 * success it broadcasts ACTION_PASTE, which list pages act on, and then notifies the given
 * listener.
 */
package com.seldarel.wcloud.netdisk;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import com.seldarel.wcloud.ServerTask;
import com.seldarel.wcloud.ui.LoadingListener;

/**
 * 复制或剪切的文件；paste 在服务器上复制/移动到目标目录，完成后广播 ACTION_PASTE
 */
public class Clipboard {
    private NetFile file;
    private NetFile sourceFolder;
    private boolean copy;

    public Clipboard(NetFile file, NetFile sourceFolder, boolean copy) {
        this.file = file;
        this.sourceFolder = sourceFolder;
        this.copy = copy;
    }

    /**
     * Empty only when built with a null file; getFileName and paste need a non-null file.
     */
    public boolean isEmpty() {
        return file == null;
    }

    public boolean isCopy() {
        return copy;
    }

    public String getFileName() {
        return file.getName();
    }

    public void paste(final Context context, NetFile targetFolder, final DataListener listener) {
        // The context doubles as the loading indicator only when it implements LoadingListener;
        // otherwise none is passed.
        LoadingListener loading = context instanceof LoadingListener ? (LoadingListener) context : null;
        // The copy flag picks the endpoint; both take fileid then parentid, and a null target
        // folder goes as an empty parentid, the root.
        new ServerTask(context, copy ? "m=netdisk&a=copy" : "m=netdisk&a=move", loading, "fileid", "parentid") {
            @Override
            protected void onSuccess(JSONObject data) {
                context.sendBroadcast(new Intent("com.seldarel.wcloud.netdisk.ACTION_PASTE"));
                listener.onDataChanged();
            }
        }.execute(file.getFileId(), targetFolder == null ? "" : targetFolder.getFileId());
    }
}

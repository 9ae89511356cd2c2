/*
 * Edits one folder's downloadable flag with a checkbox preset from the folder's current value. OK
 * sends fileid and download as "1" or "0", and on success calls the listener's reload so the list
 * shows the new value. setListener must be called before show; Cancel does nothing.
 */
package com.seldarel.wcloud.netdisk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import org.json.JSONObject;

import com.seldarel.wcloud.ServerTask;
import com.seldarel.wcloud.ui.LoadingListener;

/**
 * 根目录下文件夹的属性：是否允许下载其中的文件，保存到服务器后重新加载目录
 */
public class PropertyDialog implements DialogInterface.OnClickListener {
    private Context context;
    private NetFile folder;
    private LoadingListener loading;
    private ContentHost listener;
    /**
     * Built in show and read in onClick.
     */
    private CheckBox downloadable;

    public PropertyDialog(Context context, NetFile folder, LoadingListener loading) {
        this.context = context;
        this.folder = folder;
        this.loading = loading;
    }

    public void setListener(ContentHost listener) {
        this.listener = listener;
    }

    public void show() {
        downloadable = new CheckBox(context);
        downloadable.setText("允许下载");
        downloadable.setChecked(folder.isDownloadable());
        new AlertDialog.Builder(context).setTitle(folder.getName() + "  " + folder.getDate()).setView(downloadable)
                .setPositiveButton("确定", this).setNegativeButton("取消", null).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Sent even when the box was left unchanged; it carries the checkbox state at the moment
        // OK is pressed.
        new ServerTask(context, "m=netdisk&a=property", loading, "fileid", "download") {
            @Override
            protected void onSuccess(JSONObject data) {
                listener.reload();
            }
        }.execute(folder.getFileId(), downloadable.isChecked() ? "1" : "0");
    }
}

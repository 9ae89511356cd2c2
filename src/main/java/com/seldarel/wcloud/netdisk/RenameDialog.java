/*
 * Renames one file through an alert dialog prefilled with its current name. OK trims the input
 * and, if it is not empty, sends fileid and the new name. On success the local NetFile takes the
 * name and the listener redraws, so no reload is needed; setListener must be called before show.
 */
package com.seldarel.wcloud.netdisk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import com.cc.android.util.StringUtils;
import com.seldarel.wcloud.ServerTask;
import com.seldarel.wcloud.ui.LoadingListener;

/**
 * 重命名：在服务器上改名，完成后刷新列表
 */
public class RenameDialog implements DialogInterface.OnClickListener {
    private Context context;
    private NetFile file;
    private LoadingListener loading;
    private ListRefresher listener;
    private EditText input;

    public RenameDialog(Context context, NetFile file, LoadingListener loading) {
        this.context = context;
        this.file = file;
        this.loading = loading;
    }

    public void setListener(ListRefresher listener) {
        this.listener = listener;
    }

    public void show() {
        input = new EditText(context);
        input.setText(file.getName());
        new AlertDialog.Builder(context).setTitle("重命名").setView(input)
                .setPositiveButton("确定", this).setNegativeButton("取消", null).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Final, so the success callback sets exactly the name that was sent.
        final String name = StringUtils.trim(input.getText().toString());
        if (StringUtils.isEmpty(name)) {
            Toast.makeText(context, "请输入文件名称", Toast.LENGTH_SHORT).show();
            return;
        }
        new ServerTask(context, "m=netdisk&a=rename", loading, "fileid", "name") {
            @Override
            protected void onSuccess(JSONObject data) {
                // The name changes locally only after the server accepts it, so a failed rename
                // leaves the row as it was.
                file.setName(name);
                listener.refreshList();
            }
        }.execute(file.getFileId(), name);
    }
}

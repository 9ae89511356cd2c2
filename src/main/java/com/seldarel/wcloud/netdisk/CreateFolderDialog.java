/*
 * Asks for a folder name in an alert dialog and creates the folder on the server under parent.
 * setListener must be called before show, since a successful create calls the listener's reload.
 * The object is itself the OK-button handler and reads the EditText that show builds; Cancel does
 * nothing.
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
 * 新建文件夹：输入名称，在服务器的 parent 目录下创建，完成后重新加载目录
 */
public class CreateFolderDialog implements DialogInterface.OnClickListener {
    private Context context;
    private NetFile parent;
    private LoadingListener loading;
    private ContentHost listener;
    /**
     * Built anew in each show call and read by onClick.
     */
    private EditText input;

    public CreateFolderDialog(Context context, NetFile parent, LoadingListener loading) {
        this.context = context;
        this.parent = parent;
        this.loading = loading;
    }

    public void setListener(ContentHost listener) {
        this.listener = listener;
    }

    public void show() {
        input = new EditText(context);
        input.setHint("文件夹名称");
        new AlertDialog.Builder(context).setTitle("新建文件夹").setView(input)
                .setPositiveButton("确定", this).setNegativeButton("取消", null).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimmed first, so input made only of spaces counts as empty and gets a toast instead of
        // a request.
        String name = StringUtils.trim(input.getText().toString());
        if (StringUtils.isEmpty(name)) {
            Toast.makeText(context, "请输入文件夹名称", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends parentid then name; a null parent goes as an empty parentid, meaning the root as
        // in FolderDataSource.
        new ServerTask(context, "m=netdisk&a=mkdir", loading, "parentid", "name") {
            @Override
            protected void onSuccess(JSONObject data) {
                listener.reload();
            }
        }.execute(parent == null ? "" : parent.getFileId(), name);
    }
}

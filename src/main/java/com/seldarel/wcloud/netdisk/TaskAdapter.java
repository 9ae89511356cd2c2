/*
 * Adapter over the activity's upload manager task list, read live on every call, so each redraw
 * shows current state and progress. Rows show the name, the size and the state, and only the
 * uploading state gets its percent appended.
 */
package com.seldarel.wcloud.netdisk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldarel.wcloud.R;

/**
 * 传输管理列表：UploadManager 的上传任务及进度
 */
public class TaskAdapter extends BaseAdapter {
    private UploadTaskActivity activity;

    public TaskAdapter(UploadTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // No copy is kept: counts and items come straight from the manager's list, newest first.
        return activity.uploadManager.getTasks().size();
    }

    @Override
    public Object getItem(int position) {
        return activity.uploadManager.getTasks().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_upload_task, parent, false);
            activity.itmChangeSkin(convertView);
        }
        UploadTask task = (UploadTask) getItem(position);
        ((TextView) convertView.findViewById(R.id.lbl_item_name)).setText(task.getName());
        ((TextView) convertView.findViewById(R.id.filesize)).setText(task.getSize());
        String state = task.getState();
        // The literal must match the state UploadTask sets while sending; for example, progress 42
        // appends " 42%".
        if ("上传中".equals(state)) {
            state += " " + task.getProgress() + "%";
        }
        ((TextView) convertView.findViewById(R.id.task_progress_text)).setText(state);
        return convertView;
    }
}

/*
 * Downloads the detail page's file into the public Downloads folder under its net-disk name while
 * the loading indicator shows, then toasts the saved path or a failure.
 */
package com.seldarel.wcloud.netdisk;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

import com.seldarel.wcloud.ui.LoadingEvent;
import com.seldarel.wcloud.ui.buscard.DownloadTask;

/**
 * 下载网盘文件，保存到设备的下载目录
 */
public class SaveFileTask extends AsyncTask<Void, Void, File> {
    private FileDetailActivity activity;

    public SaveFileTask(FileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.onLoadingStart(new LoadingEvent());
    }

    @Override
    protected File doInBackground(Void... params) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        DownloadTask task = new DownloadTask(activity.netFile.getUrl(), new File(dir, activity.netFile.getName()));
        task.download();
        // A null return marks failure; otherwise the task's local file is returned, and
        // onPostExecute shows its absolute path.
        return task.isFailed() ? null : task.getLocFile();
    }

    @Override
    protected void onPostExecute(File file) {
        activity.onLoadingEnd(new LoadingEvent());
        activity.showToast(file == null ? "下载失败" : "已保存到：" + file.getAbsolutePath());
    }
}

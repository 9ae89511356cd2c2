/*
 * Deletes one file on the server off the main thread and wraps the call in the activity's loading
 * indicator. It must be run with exactly one NetFile, which is kept for onPostExecute to remove
 * from the adapter.
 */
package com.seldarel.wcloud.netdisk;

import android.os.AsyncTask;

import org.json.JSONObject;

import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.ui.LoadingEvent;
import com.seldarel.wcloud.ui.buscard.HttpProxy;

/**
 * 在服务器上删除文件（文件夹连同其内容），成功后从列表去掉
 */
public class DeleteFileTask extends AsyncTask<NetFile, Void, JSONObject> {
    private FileListActivity activity;
    private NetFile file;

    public DeleteFileTask(FileListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.onLoadingStart(new LoadingEvent());
    }

    @Override
    protected JSONObject doInBackground(NetFile... files) {
        file = files[0];
        try {
            JSONObject params = new JSONObject();
            params.put("fileid", file.getFileId());
            // Any exception, including a network failure, becomes a null result that is reported
            // as a connection error.
            return HttpProxy.excuteRequest("m=netdisk&a=delete", params, false);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        activity.onLoadingEnd(new LoadingEvent());
        if (result == null) {
            activity.showToast("网络连接失败，请稍后重试");
        } else if (result.optInt("status", -1) != 0) {
            activity.showToast(result.optString("msg"));
        } else {
            // The reply's usedspace updates the session before the row is removed and the list
            // redrawn.
            Session.update("usedspace", result.optJSONObject("data").optLong("usedspace"));
            activity.adapter.remove(file);
            activity.refreshList();
            activity.showToast("删除成功");
        }
    }
}

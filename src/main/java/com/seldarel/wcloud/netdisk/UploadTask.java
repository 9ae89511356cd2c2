/*
 * Uploads one file as a multipart request built by HttpProxy, with the file added as Filedata. The
 * entity is wrapped so that each write to the connection updates progress, and state moves from
 * waiting to uploading to done or failed. TaskAdapter reads both fields on the UI thread while the
 * upload runs in the background, which is why they are volatile. On success, the reply's usedspace
 * updates the session.
 */
package com.seldarel.wcloud.netdisk;

import android.os.AsyncTask;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

import com.cc.android.util.BitmapUtils;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.ui.buscard.HttpProxy;
import com.seldarel.wcloud.ui.buscard.HttpUtils;

/**
 * 一个上传任务：把文件以 name 上传到目录 folderId（目录 id），或名为 folderName 的目录
 */
public class UploadTask extends AsyncTask<Void, Void, JSONObject> {
    private String folderId, folderName, name;
    private File file;
    private volatile int progress;
    private volatile String state = "等待上传";

    public UploadTask(String folderId, String folderName, File file, String name) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.file = file;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return BitmapUtils.formatSize(file.length());
    }

    public int getProgress() {
        return progress;
    }

    /** 等待上传 / 上传中 N% / 已完成 / 上传失败 */
    public String getState() {
        return state;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        state = "上传中";
        try {
            JSONObject input = new JSONObject();
            // A null folder id or name is sent as an empty string; both are always sent, so either
            // one can name the target.
            input.put("parentid", folderId == null ? "" : folderId);
            input.put("foldername", folderName == null ? "" : folderName);
            input.put("name", name);
            HttpUtils.RequestParams request = HttpProxy.craeteRequestParams("m=netdisk&a=upload", input, null);
            // The cast relies on the built request carrying a MultipartEntity, so the file can be
            // added as one more part.
            MultipartEntity entity = (MultipartEntity) request.getParams();
            entity.addPart("Filedata", new FileBody(file));
            // Measured after the file part is added, so the total covers the file and the other
            // fields.
            final long total = entity.getContentLength();
            HttpEntityWrapper counted = new HttpEntityWrapper(entity) {
                @Override
                public void writeTo(OutputStream out) throws IOException {
                    super.writeTo(new FilterOutputStream(out) {
                        long sent;

                        @Override
                        public void write(byte[] b, int off, int len) throws IOException {
                            // Writes the whole chunk through the inner out field rather than
                            // FilterOutputStream's one-byte-at-a-time write; sent counts the bytes
                            // passed on.
                            out.write(b, off, len);
                            sent += len;
                            // Percent of the total so far; for example, 512 of 2048 bytes gives
                            // 25.
                            progress = (int) (sent * 100 / total);
                        }
                    });
                }
            };
            // A new request carries the counting entity while keeping the original URL and hash
            // string.
            String reply = HttpUtils.excuteRequest(new HttpUtils.RequestParams(request.getUrl(), request.getHashString(), counted));
            return new JSONObject(reply);
        } catch (Exception e) {
            // Any failure, including a reply that is not JSON, returns null and ends as a plain
            // failure.
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (result != null && result.optInt("status", -1) == 0) {
            // Set to 100 on success even if the counted bytes stopped short of it.
            progress = 100;
            state = "已完成";
            Session.update("usedspace", result.optJSONObject("data").optLong("usedspace"));
        } else {
            // A server error shows its msg after the failure text.
            state = result == null ? "上传失败" : "上传失败：" + result.optString("msg");
        }
    }
}

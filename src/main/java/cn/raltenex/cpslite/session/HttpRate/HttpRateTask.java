/*
 * Measures transfer speed over URLConnection on the calling thread: run reads downloadUrl to its
 * end, then, if uploadUrl is set, streams uploadSize bytes to it. Each direction has a Meter that
 * counts bytes, checks the cancel flag and reports the current and average speed through the
 * SessionCallback. On success, one record per direction is saved under this task's id and avgSpeed
 * goes out through onSessionResult. A cancel ends as CANCEL with onTaskInterrupt. Any other
 * exception ends as DONE with isTestException set.
 */
package cn.raltenex.cpslite.session.HttpRate;

import android.content.ContentValues;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import cn.raltenex.cpslite.session.db.DatabaseHelper;
import cn.raltenex.cpslite.session.db.DatabaseHelper.DbTable;
import cn.raltenex.cpslite.session.download.DownloadRecords.DownloadRecordColumn;
import cn.raltenex.cpslite.session.download.DownloadRecords.DownloadSpeedField;
import cn.raltenex.cpslite.session.task.Task;
import cn.raltenex.cpslite.session.task.TaskConstants.TaskStatus;
import cn.raltenex.cpslite.session.task.TaskTypes.TaskType;
import cn.raltenex.cpslite.session.upload.UploadRecords.UploadRecordColumn;

/**
 * Measures a download from the configured URL (http:// or ftp://), then, if one is configured, an
 * upload to the upload URL. Speeds are bytes per second; updates go out every "interval" ms.
 */
public class HttpRateTask extends Task {

    /** Task and session events, for the session screen. */
    public interface SessionCallback {
        void onTaskStart(Task task);

        void onTaskFinish(Task task);

        void onTaskInfo(Task task, String msg);

        void onTaskException(Task task, Exception exception);

        void onTaskInterrupt(Task task);

        void onSessionResult(Task task, ContentValues values);

        void onSessionError(Task task, ContentValues values);

        /**
         * Sent from the run thread once per interval and once more at the end of each direction,
         * with currSpeed and avgSpeed in bytes per second.
         */
        void onSpeedUpdate(ContentValues values, boolean isDownload);
    }

    private final SessionCallback callback;
    private final String pingHost, downloadUrl, downloadDesName, uploadUrl, uploadDesName;
    private final int uploadSize;
    private final long interval;
    private long totalTraffic;
    /**
     * volatile because cancel is called from another thread while run polls the flag in Meter.add.
     */
    private volatile boolean cancelled;

    public HttpRateTask(long planId, TaskType type, JSONObject config, SessionCallback callback) {
        super(planId, type);
        this.callback = callback;
        // Missing keys give null strings, so an empty config leaves downloadUrl null and run takes
        // the error path. uploadSize defaults to 1048576 bytes and interval to 500 ms.
        pingHost = config.optString("pingHost", null);
        downloadUrl = config.optString("downloadUrl", null);
        downloadDesName = config.optString("downloadName", null);
        uploadUrl = config.optString("uploadUrl", null);
        uploadDesName = config.optString("uploadName", null);
        uploadSize = config.optInt("uploadSize", 1024 * 1024);
        interval = config.optLong("interval", 500);
    }

    public String getPingHost() {
        return pingHost;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDownloadDesName() {
        return downloadDesName;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getUploadDesName() {
        return uploadDesName;
    }

    /** Bytes moved so far, both ways. */
    public long getTotalTraffic() {
        return totalTraffic;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Either argument may be null and is then skipped. Each inserted row gets this task's id,
     * which links it to the Task_List row made in Task's constructor.
     */
    public void saveRecords(ContentValues upload, ContentValues download) {
        if (upload != null) {
            upload.put(UploadRecordColumn.taskId.name(), getTaskId());
            DatabaseHelper.insert(DbTable.Upload_Record.name(), upload);
        }
        if (download != null) {
            download.put(DownloadRecordColumn.taskId.name(), getTaskId());
            DatabaseHelper.insert(DbTable.Download_Record.name(), download);
        }
    }

    /** Runs the measurement on the calling thread. */
    public void run() {
        setStatus(TaskStatus.TASK_STATUS_RUNNING);
        callback.onTaskStart(this);
        ContentValues result = new ContentValues();
        try {
            callback.onTaskInfo(this, "开始下载 " + downloadUrl);
            long start = System.currentTimeMillis();
            Meter down = new Meter(true);
            // Reads until read returns -1. Every chunk passes through Meter.add, and that is where
            // a cancel takes effect.
            InputStream in = connect(downloadUrl).getInputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                down.add(n);
            }
            in.close();
            // A final report, so that avg and max include the last chunk even when the whole file
            // arrived within one interval.
            down.report();
            ContentValues download = record(start, down, downloadUrl, 0, downloadDesName);
            download.put(DownloadRecordColumn.downMaxRate.name(), down.max);
            result.put(DownloadSpeedField.avgSpeed.name(), down.avg);
            callback.onTaskInfo(this, "下载完成");

            ContentValues upload = null;
            if (uploadUrl != null) {
                callback.onTaskInfo(this, "开始上传 " + uploadUrl);
                start = System.currentTimeMillis();
                Meter up = new Meter(false);
                // The cast means uploadUrl must open an HttpURLConnection; any other scheme fails
                // here and the run takes the error path.
                HttpURLConnection conn = (HttpURLConnection) connect(uploadUrl);
                conn.setDoOutput(true);
                // Fixed-length mode declares uploadSize as the body length, so the loop below must
                // write exactly that many bytes.
                conn.setFixedLengthStreamingMode(uploadSize);
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                OutputStream out = conn.getOutputStream();
                // Sends buf as the download left it, in steps of 8192 bytes: 1048576 bytes take
                // 128 writes, and 10000 bytes take 8192 then 1808.
                for (int left = uploadSize; left > 0; left -= buf.length) {
                    int n = Math.min(left, buf.length);
                    out.write(buf, 0, n);
                    up.add(n);
                }
                out.close();
                // Reading the response code completes the request and waits for the server's
                // reply; the code itself is not checked.
                conn.getResponseCode();
                up.report();
                upload = record(start, up, uploadUrl, 1, uploadDesName);
                upload.put(UploadRecordColumn.uploadMaxRate.name(), up.max);
                callback.onTaskInfo(this, "上传完成");
            }
            // Records are saved only when every direction has finished, so a failure or a cancel
            // in either direction stores none.
            saveRecords(upload, download);
            setStatus(TaskStatus.TASK_STATUS_DONE);
            callback.onSessionResult(this, result);
            callback.onTaskFinish(this);
        } catch (InterruptedIOException e) {
            setStatus(TaskStatus.TASK_STATUS_CANCEL);
            callback.onTaskInterrupt(this);
        } catch (Exception e) {
            callback.onTaskException(this, e);
            result.put(DownloadSpeedField.isTestException.name(), true);
            callback.onSessionError(this, result);
            setStatus(TaskStatus.TASK_STATUS_DONE);
            callback.onTaskFinish(this);
        }
    }

    private URLConnection connect(String url) throws IOException {
        URLConnection conn = new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return conn;
    }

    /**
     * type is 0 for the download and 1 for the upload. Both directions use the
     * DownloadRecordColumn names as keys, so Upload_Record rows are written with the same names
     * plus uploadMaxRate.
     */
    private ContentValues record(long start, Meter meter, String url, int type, String desName) {
        ContentValues values = new ContentValues();
        values.put(DownloadRecordColumn.startTime.name(), start);
        values.put(DownloadRecordColumn.avgRate.name(), meter.avg);
        values.put("url", url);
        values.put(DownloadRecordColumn.speedtestType.name(), type);
        values.put(DownloadRecordColumn.desName.name(), desName);
        values.put(DownloadRecordColumn.status.name(), 0);
        return values;
    }

    /** Counts one direction's bytes and sends the current and average speed. */
    private class Meter {
        final boolean download;
        final long start = System.nanoTime();
        long last = start, bytes, lastBytes;
        double avg, max;

        Meter(boolean download) {
            this.download = download;
        }

        void add(int n) throws InterruptedIOException {
            if (cancelled) {
                throw new InterruptedIOException("cancelled");
            }
            bytes += n;
            totalTraffic += n;
            // interval is in milliseconds and nanoTime counts nanoseconds, so 500 becomes
            // 500000000 ns. While data flows, reports come at most about once per interval.
            if (System.nanoTime() - last >= interval * 1000000) {
                report();
            }
        }

        void report() {
            long now = System.nanoTime();
            // Average over the whole direction, with elapsed time floored at 1 ms so it never
            // divides by zero. For example, 1048576 bytes over 2 s gives 524288 B/s.
            avg = bytes * 1e9 / Math.max(now - start, 1000000);
            // Current speed covers only the bytes since the last report. When less than 1 ms has
            // passed, as with the final report right after a periodic one, the average is used
            // instead.
            double current = now - last >= 1000000 ? (bytes - lastBytes) * 1e9 / (now - last) : avg;
            max = Math.max(max, current);
            last = now;
            lastBytes = bytes;
            ContentValues values = new ContentValues();
            values.put(DownloadSpeedField.isTestException.name(), false);
            values.put(DownloadSpeedField.currSpeed.name(), current);
            values.put(DownloadSpeedField.avgSpeed.name(), avg);
            callback.onSpeedUpdate(values, download);
        }
    }
}

/*
 * Downloads one URL to a local file with a blocking HTTP GET. download() runs on the caller's
 * thread, while downloadAsyn runs it on a new thread and posts the outcome back through a Handler.
 * Progress is the local file size divided by the Content-Length. The fields mStop, mFailed and
 * mTaskFinish are shared between the worker thread and the callers that poll them.
 */
package com.seldarel.wcloud.ui.buscard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用于文件下载的类,通过download或downloadAsyn开始下载任务
 */
public class DownloadTask {

	private String mFileUrl;
	private File mLocFile;
	private boolean mStop;
	private boolean mFailed;
	/**
	 * -1 when the server sends no length (getContentLength); it is replaced by the final file size
	 * once the body ends.
	 */
	private long mFileLength;
	/**
	 * Starts true, so the first download() may run; while a download is running, further calls
	 * return immediately.
	 */
	private boolean mTaskFinish = true;
	
	public interface OnDownloadTaskCompleted {
		/**
		 * 下载任务结束时的监听
		 * @param task 下载任务
		 */
		void onDownloadTaskCompleted(DownloadTask task);
	}

	public interface OnDownloadTaskFailed {
		/**
		 * 下载任务失败时的监听
		 * @param task 下载任务
		 */
		void onDownloadTaskFailed(DownloadTask task);
	}

	/**
	 * 构造
	 * @param fileUrl 文件的地址
	 * @param locFile 下载到的本地文件
	 */
	public DownloadTask(String fileUrl, File locFile) {
		mFileUrl = fileUrl;
		mLocFile = locFile;
		mFailed = false;
	}

	/**
	 * 获取文件的网络地址
	 * @return 文件的网络地址
	 */
	public String getFileUrl() {
		return mFileUrl;
	}

	/**
	 * 获取保存到的本地文件
	 * @return 保存到的本地文件
	 */
	public File getLocFile() {
		return mLocFile;
	}

	/**
	 * 获取下载的百分比
	 * @return 下载的百分比
	 */
	public int getProgress() {
		if (!mLocFile.exists() || mFileLength == 0) return 0;
		// Example: 512000 of 1024000 bytes gives 50. A missing file or a zero length gives 0.
		return (int)(mLocFile.length() * 100.0 / mFileLength);
	}

	/**
	 * 下载任务是否失败
	 * @return 下载任务是否失败
	 */
	public boolean isFailed() {
		return mFailed;
	}

	/**
	 * 停止下载
	 */
	public void stop() {
		// Only checked before each read. The partial file stays on disk, and mFailed stays false.
		mStop = true;
	}

	/**
	 * 同步表示下载文件,不建议直接访问
	 */
	public void download() {
		// Returns without resetting mFailed, so a caller still sees the running download's state.
		if(!mTaskFinish){
			return;
		}
		mTaskFinish = false;
		mFailed = false;
		try {
			if (!mLocFile.getParentFile().exists()) {
				mLocFile.getParentFile().mkdirs();
			}
			if (mLocFile.exists()) {
				mLocFile.delete();
			}
			// The file is recreated empty, so the stream opened in append mode below writes from
			// the first byte.
			mLocFile.createNewFile();
			URL url = new URL(mFileUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(1000 * 10);
			conn.setReadTimeout(1000 * 20);

			mFileLength = conn.getContentLength();

			InputStream inStream = conn.getInputStream();
			OutputStream outStream = new FileOutputStream(mLocFile, true); // 可以追加的方式打开输出流

			byte[] buffer = new byte[1024 * 10];
			int tempLen = 0;

			Log.v("DownloadTask", "content len: " + mFileLength + "; file length: " + mLocFile.length());

			// Ending the loop through stop leaves mFileLength at the content length, so
			// getProgress stays below 100.
			while (!mStop) {
				tempLen = inStream.read(buffer);
				if (tempLen == -1) {
					if (mFileLength < 0) {
						mFileLength = mLocFile.length(); // no length sent: the whole body is the file
					}
					break;
				}

				outStream.write(buffer, 0, tempLen);

			}
			inStream.close();
			outStream.flush();
			outStream.close();
			conn.disconnect();
		} catch (Exception e) {
			// Any error, including the 10 s connect and 20 s read timeouts, marks the task failed;
			// mTaskFinish is still reset afterwards.
			mFailed = true;
		}
		mTaskFinish = true;
	}

	/**
	 * 重新开始下载
	 */
	public void restart() {
		mStop = false;
		// download() deletes the partial file, so a restart begins again from zero.
		download();
	}

	/**
	 * 异步下载文件
	 * @param context 上下文
	 * @param comleteListener 下载任务完成
	 * @param failListener 下载任务失败
	 */
	public void downloadAsyn(final Context context,
							 final OnDownloadTaskCompleted comleteListener,
							 final OnDownloadTaskFailed failListener) {
		mStop = false;
		// Created on the calling thread, which therefore needs a Looper; the listeners run on that
		// thread.
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {

			@Override
			public void run() {
				//通知媒体库更新文件夹
				if (mLocFile.exists()) {
					Uri data = Uri.fromFile(mLocFile);
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
				}
				
				// A stopped task notifies neither listener. Success needs both no failure and
				// exactly 100 percent, so a body shorter than its Content-Length reaches the fail
				// listener.
				if (!mStop) {
					if (!mFailed && getProgress() == 100) {
						if (comleteListener != null) {
							comleteListener.onDownloadTaskCompleted(DownloadTask.this);
						}
					} else {
						if (failListener != null) {
							failListener.onDownloadTaskFailed(DownloadTask.this);
						}
					}
				}
			}
		};
		
		new Thread() {

			@Override
			public void run() {
				download();
				handler.post(runnable);
			}

		}.start();
	}

}

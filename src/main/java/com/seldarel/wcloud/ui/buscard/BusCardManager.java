/*
 * Decides how to open an external bus card app. parseParams stores server-supplied version limits,
 * texts and a download URL in static fields, and it must run before startFunction; otherwise both
 * versions are 0 and the texts are null. startFunction compares the installed version with those
 * limits and then shows a forced-upgrade, optional-upgrade or install dialog, or launches the app
 * directly. Installing either downloads the apk through DownloadTask or copies a bundled asset
 * into AppConst.DOWNLOAD_DIR, and falls back to opening the URL in a browser. A launch first
 * fetches the phone number over HTTP, then starts the external login activity with that number as
 * an extra.
 */
package com.seldarel.wcloud.ui.buscard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.seldarel.wcloud.httputils.HttpApiString;
import com.seldarel.wcloud.httputils.HttpUtil;
import com.seldarel.wcloud.model.bean.VersionInfoBean;
import com.seldarel.wcloud.model.object.MobileObject;

import com.seldarel.wcloud.ui.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class BusCardManager {
	
	/**
	 * Version of the apk bundled in assets. Installing copies the bundled file unless the server's
	 * newest version is higher: newest 34 copies the asset, newest 35 downloads instead.
	 */
	private static final int _assetsVersion = 34;
	
	private static int _minVersion;
	private static int _newestVersion;
	
	private static String _upgradeTips;
	private static String _installTips;
	private static String _mustUpgradeTips;
	private static String _description;
	private static String _downloadUrl;
	
	public final static String PACKAGE_NAME = "com.unicom.ptcard";
	private final static String ACTIVITY_NAME = "com.unicom.ptcard.activities.login.Login";
	private final static String DES_KEY = "YOUR_DES_KEY";
	private final static String _apkName = "ptcard27.apk";
	
	/**
	 * optString and optInt return "" and 0 for missing keys, so a response without minversion
	 * never forces an upgrade.
	 */
	public static void parseParams(JSONObject json) {
		try{
			_downloadUrl = json.optString("downloadurl");
			_upgradeTips = json.optString("upgradetips");
			_installTips = json.optString("installtips");
			_description = json.optString("description");
			_mustUpgradeTips = json.optString("mustupgradetips");
			_minVersion = json.optInt("minversion");
			_newestVersion = json.optInt("version");
		} catch (Exception e) {}
	}

	public static void parseParams(VersionInfoBean bean) {
		
		// Fields are assigned in order. If parseInt throws on a null or non-numeric value, the
		// strings assigned so far stay updated while the later versions keep their previous
		// values.
		try{
			_downloadUrl = bean.downloadurl;
			_upgradeTips = bean.upgradetips;
			_installTips = bean.installtips;
			_description = bean.description;
			_mustUpgradeTips = bean.mustupgradetips;
			_minVersion = Integer.parseInt(bean.minversion);
			_newestVersion = Integer.parseInt(bean.version);
		} catch (Exception e) {}
	}
	
	public static void startFunction(Context context) {
		
		if (UtilApk.isPkgInstalled(context, PACKAGE_NAME)) {
			
			int currentVersion = UtilApk.getVersionNum(context, PACKAGE_NAME);
			// The minimum is checked first. Example: with min 27 and newest 30, installed 25
			// forces an upgrade, installed 28 offers one, and installed 30 launches the app.
			if (currentVersion < _minVersion) {
				startForceUpgrade(context);
			} else if (currentVersion < _newestVersion) {
				startUpgrade(context);
			} else {
				startBusCardApk(context);
			}
		} else {
			startInstall(context);
		}
		
	}
	
	private static void startInstall(final Context context) {
		OkCancelDialog dlg = new OkCancelDialog(context);
		dlg.setTitle(_description);
		dlg.setMessage(_installTips);
		dlg.setOkButtonText("同意");
		dlg.setOnOKClickedListener(new OkCancelDialog.OnOKClickedListener() {

			@Override
			public void onOKClicked() {
				// Without an SD card the apk cannot be saved locally, so the browser handles the
				// download.
				if (!CommonUtils.isSDCardExists()) {
					FileUtils.openUrlByBrowser(context, _downloadUrl);
					return;
				} else if (_assetsVersion < _newestVersion) {
					new DownloadApkTask(context).execute();
				} else {
					new CopyAssetsApkTask(context).execute();
				}
			}
		});
		dlg.show();
	}


	private static void startUpgrade(final Context context) {
		OkCancelDialog dlg = new OkCancelDialog(context);
		dlg.setTitle(_description);
		dlg.setMessage(_upgradeTips);
		dlg.setOkButtonText("同意");
		dlg.setOnOKClickedListener(new OkCancelDialog.OnOKClickedListener() {

			@Override
			public void onOKClicked() {
				if (!CommonUtils.isSDCardExists()) {
					FileUtils.openUrlByBrowser(context, _downloadUrl);
					return;
				} else { 
					new DownloadApkTask(context).execute();
				}
			}
		});
		// Declining the optional upgrade still launches the installed app. startForceUpgrade sets
		// no cancel listener, and its OK path skips the SD card check.
		dlg.setOnCancelClickedListener(new OkCancelDialog.OnCancelClickedListener() {

			@Override
			public void onCancelClicked() {
				startBusCardApk(context);
			}
		});
		dlg.show();
	}
	
	private static void startForceUpgrade(final Context context) {
		OkCancelDialog dlg = new OkCancelDialog(context);
		dlg.setTitle(_description);
		dlg.setMessage(_mustUpgradeTips);
		dlg.setOkButtonText("同意");
		dlg.setOnOKClickedListener(new OkCancelDialog.OnOKClickedListener() {
			
			@Override
			public void onOKClicked() {
				new DownloadApkTask(context).execute();
			}
		});
		dlg.show();
	}
	
	public static void startBusCardApk(Context context) {
		getMobile(context);
	}
	
	public static void getMobile(final Context context) {

		Map<String, Object> params = new HashMap<String, Object>();
		// The response is parsed with fastjson. code > 0 passes data.mobile as mobile_num; any
		// other code, or any exception while parsing, launches with an empty number.
		HttpUtil.get(HttpApiString.getphone, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers , String responseString) {
				
				try
				{
					MobileObject result = com.alibaba.fastjson.JSONObject.parseObject(responseString, MobileObject.class);
					if(result.code > 0){
						try {
							// An explicit component, so the intent reaches only that activity in
							// the external package.
							ComponentName cn = new ComponentName(PACKAGE_NAME, ACTIVITY_NAME);
							Intent intent = new Intent();
							intent.setComponent(cn);
							intent.putExtra("mobile_num", result.data.mobile);
							context.startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(context, "对不起，功能打开失败", Toast.LENGTH_SHORT).show();
						}
					}else{
						try {
							ComponentName cn = new ComponentName(PACKAGE_NAME, ACTIVITY_NAME);
							Intent intent = new Intent();
							intent.setComponent(cn);
							intent.putExtra("mobile_num", "");
							context.startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(context, "对不起，功能打开失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
				catch (Exception e)
				{
					ComponentName cn = new ComponentName(PACKAGE_NAME, ACTIVITY_NAME);
					Intent intent = new Intent();
					intent.setComponent(cn);
					intent.putExtra("mobile_num", "");
					context.startActivity(intent);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// no number to be had: the bus card app opens without one, as for a refused request
				onSuccess(statusCode, headers, "{}");
			}
		});
    }

	
	/**
	 * 下载安装包
	 */
	private static class DownloadApkTask extends AsyncTask<Void, Void, File> {
		private Context context;

		public DownloadApkTask(Context context) {
			this.context = context;
		}

		@Override
		protected File doInBackground(Void... params) {
			// Uses the same target file as CopyAssetsApkTask; DownloadTask deletes any older copy
			// before writing.
			File file = new File(AppConst.DOWNLOAD_DIR, _apkName);
			
			DownloadTask task = new DownloadTask(_downloadUrl, file);
			task.download();
			// A failed download yields null, which makes onPostExecute fall back to the browser.
			return task.isFailed() ? null : task.getLocFile();
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground; a missing file also triggers the
			// browser fallback.
			if (result != null && result.exists()) {
				FileUtils.openFile(context, result);
			} else {
				FileUtils.openUrlByBrowser(context, _downloadUrl);
			}
		}
	}
	
	/**
	 * 从assets文件夹下拷贝安装包
	 */
	private static class CopyAssetsApkTask extends AsyncTask<Void, Void, File> {
		private Context context;

		public CopyAssetsApkTask(Context context) {
			this.context = context;
		}

		@Override
		protected File doInBackground(Void... params) {
			
			try {
				File file = new File(AppConst.DOWNLOAD_DIR, _apkName);
				
				// Creates the folder and removes an old copy, so the asset is written into a fresh
				// file.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				if (file.exists()) {
					file.delete();
				}
				
				InputStream is = context.getAssets().open(_apkName);
				OutputStream os = new FileOutputStream(file);
				
				byte[] cbuf = new byte[10245*8]; //80K
				int readBytes = is.read(cbuf, 0, cbuf.length);
				// Copies chunk by chunk until read returns -1 at the end of the asset.
				while (readBytes > 0) {
					os.write(cbuf, 0, readBytes);
					readBytes = is.read(cbuf, 0, cbuf.length);
				}
				
				os.close();
				is.close();
				return file;
			} catch (Exception e) {
				
			}
			// Reached only when an exception occurs; the null result sends the user to the
			// browser.
			return null;
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			if (result != null && result.exists()) {
				FileUtils.openFile(context, result);
			} else {
				FileUtils.openUrlByBrowser(context, _downloadUrl);
			}
		}
	}
	
}

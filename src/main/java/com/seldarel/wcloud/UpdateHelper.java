/*
 * Decides whether to offer an app update and carries it out. parseUpdateInfo keeps the server's
 * update data in static fields, and the context constructor records the installed version code.
 * showUpdateDialog compares them to offer an optional or a forced update. Confirming enqueues the
 * APK download and saves its id in preferences. When a download finishes, onReceive uses only its
 * parameters, so it works with the no-argument constructor: it matches that id and launches the
 * installer.
 */
package com.seldarel.wcloud;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.cc.android.util.DeviceUtils;
import com.seldarel.wcloud.ui.CancelCallback;
import com.seldarel.wcloud.ui.CacheClearListener;
import com.seldarel.wcloud.ui.ConfirmDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHelper extends BroadcastReceiver
  implements CancelCallback, CacheClearListener
{
  public static final String prefsName = UpdateHelper.class.getName();
  /**
   * Static so that hasNewVersion, called without an instance, sees the values set by
   * parseUpdateInfo and the context constructor.
   */
  private static String downloadUrl;
  private static String description;
  private static int latestVersion;
  private static int currentVersion = 0;
  private static int minVersion;
  private boolean manualCheck;
  private Context context;

  public UpdateHelper(Context context) {
    this.manualCheck = false;

    this.context = context;
    currentVersion = DeviceUtils.getVersionCode(this.context);
  }

  public UpdateHelper() {
  }

  public static void parseUpdateInfo(JSONObject object) throws JSONException {
    downloadUrl = object.getString("downloadurl");
    description = object.getString("description");
    // The pattern is a regex of two spaces, so each double space becomes a line break: "fix a  fix
    // b" turns into two lines. A missing key throws JSONException and leaves the fields already
    // assigned in place.
    description = description.replaceAll("  ", "\n");
    latestVersion = object.getInt("version");
    minVersion = object.getInt("minversion");
  }

  public static boolean hasNewVersion() {
    // True only once the config is ready and the server version exceeds the one recorded by the
    // context constructor, e.g. 12 against 10.
    return (AppConfig.isReady()) && (latestVersion > currentVersion);
  }

  // confirm button: download the new apk
  @Override
  public void onConfirm() {
    DownloadManager downloadManager = (DownloadManager)this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    Uri uri = Uri.parse(downloadUrl);
    DownloadManager.Request request = new DownloadManager.Request(uri);
    File downloadedFile = new File(StorageConfig.downloadDir, "ishcloud.apk");
    // Any older file at the target path is removed and its directory created, so the download
    // manager writes to exactly that path.
    if (downloadedFile.exists()) {
      downloadedFile.delete();
    }
    File dir = downloadedFile.getParentFile();
    dir.mkdirs();
    request.setDestinationUri(Uri.fromFile(downloadedFile));
    request.setDescription("沃动上海版本升级");
    request.allowScanningByMediaScanner();
    request.setVisibleInDownloadsUi(true);
    request.setMimeType("application/vnd.android.package-archive");

    long downloadId = downloadManager.enqueue(request);

    // onReceive compares against this saved id. On a forced update, where the installed version is
    // below minVersion, the app is also asked to exit once the download is queued.
    this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putLong("downloadid", downloadId).commit();
    if (currentVersion < minVersion)
      this.context.sendBroadcast(new Intent("com.seldarel.wcloud.action.ExitApplication"));
  }

  public void checkUpdate(boolean manualCheck)
  {
    this.manualCheck = manualCheck;
    showUpdateDialog();
  }

  public boolean showUpdateDialog() {
    // Returns true only for a forced update, e.g. installed 10 with minversion 11. The toasts for
    // "no config" or "no newer version" appear only on a manual check.
    boolean forcedUpdate = false;

    if (!(AppConfig.isReady())) {
      if (manualCheck) {
        Toast toast = Toast.makeText(context, "未发现新版本！", Toast.LENGTH_SHORT);
        toast.show();
      }
    }
    else if (latestVersion <= currentVersion) {
      if (manualCheck) {
        Toast toast = Toast.makeText(context, "当前已是最新版本！", Toast.LENGTH_SHORT);
        toast.show();
      }
    }
    else {
      ConfirmDialog dialog = new ConfirmDialog(context);
      dialog.setTitle("软件升级");
      dialog.setOkText("立即升级");

      if (currentVersion < minVersion) {
        dialog.setCancelText("退出软件");

        dialog.setCancelCallback(this);
        dialog.setMessage("当前软件版本太低，需升级后才能继续使用！");
        forcedUpdate = true;
      } else {
        dialog.setCancelText("暂不升级");
        dialog.setMessage(description);
      }

      dialog.setListener(this);
      dialog.show();
    }
    return forcedUpdate;
  }

  // cancel button on a forced update: exit the app
  @Override
  public void onCancel()
  {
    context.sendBroadcast(new Intent("com.seldarel.wcloud.action.ExitApplication"));
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The defaults differ, -1 for the extra and 0 for the stored id, so a broadcast without an id
    // never matches an unset preference.
    long downloadId = intent.getLongExtra("extra_download_id", -1L);
    SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    long id = pref.getLong("downloadid", 0L);
    if (id == downloadId) {
      DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
      // a failed download has no file to install
      Uri apk = downloadManager.getUriForDownloadedFile(downloadId);
      if (apk == null) {
        return;
      }
      Intent install = new Intent("android.intent.action.VIEW");
      install.setDataAndType(apk, "application/vnd.android.package-archive");
      install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(install);
    }
  }
}

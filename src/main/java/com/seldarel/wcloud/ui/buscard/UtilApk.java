/*
 * Static helpers that read facts about the installed package and the device: a channel tag taken
 * from a marker entry inside the APK, manifest meta-data, version code and name, install checks,
 * system-app flags and a hashed device identifier. isFirstRun builds on getVersionNum. It keeps
 * the last version seen in a private preferences file named after TAG, and it remembers the
 * process that first saw a change.
 */
package com.seldarel.wcloud.ui.buscard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.cc.android.util.StringUtils;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class UtilApk {
	/**
	 * Used as the SharedPreferences file name in isFirstRun, so renaming the class changes where
	 * the saved version is kept.
	 */
	public static final String TAG = UtilApk.class.getName();
	
	/**
	 * 获取apk内配置的渠道号
	 * 
	 * @param ctx
	 *            上下文
	 * @return 返回渠道号，未找到时返回null
	 */
	public static String getChannelFromApk(Context ctx) {

		ApplicationInfo appinfo = ctx.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		// 渠道文件放在META-INF/里，文件名前缀为a_
		String key = "META-INF/a_";
		String ret = null;
		ZipFile zipfile = null;
		try {
			// Scans the entries of the APK at sourceDir and stops at the first one whose name
			// begins with the prefix. Any I/O error is printed and leaves ret null.
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith(key)) {
					ret = entryName;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (Exception e) {
				}
			}
		}
		// Strips the 11-character prefix, so an entry "META-INF/a_xyz" yields "xyz". No matching
		// entry returns null.
		return ret == null ? null : ret.substring(key.length());
	}
	
	/***
	 * 获取meta-data中配置的值
	 * 
	 * @param context
	 * @param metaKey
	 * @return
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String result = null;
		if (context == null || metaKey == null)
			return null;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (applicationInfo == null) {
				return null;
			}
			Bundle metaData = applicationInfo.metaData;
			if (metaData == null) {
				return null;
			}
			// Bundle.getString yields null when the key is absent or holds a non-String value. A
			// NameNotFoundException is swallowed and also yields null.
			result = metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}
	
	public static int getVersionNum(Context context, String packageName) {
		PackageInfo packageInfo = null;
		// Any failure, including an unknown package, gives 0. This matches the default isFirstRun
		// reads, so a failed lookup never counts as a new version.
		int versionCode = 0;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			versionCode = 0;
		}
		return versionCode;
	}

	public static int getVersionNum(Context context) {
		return getVersionNum(context, context.getPackageName());
	}

	
	public static String getVersion(Context context, String packageName) {
		PackageInfo packageInfo = null;
		// Falls back to "1.0" only when the package lookup throws.
		String versionName = "1.0";
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			versionName = "1.0";
		}
		return versionName;
	}
	
	public static String getVersion(Context context) {
		return getVersion(context, context.getPackageName());
	}
	
	
	public static final String KEY_VERSION = "kVersion";
	/**
	 * Holds the pid of the process in which isFirstRun last returned true, and stays 0 until then.
	 */
	private static int applicationId = 0;

	public static boolean isFirstRun(Context context) {
		// Later calls in that same process return false without reading preferences, so one run
		// reports a first start at most once.
		if (applicationId == android.os.Process.myPid())
			return false;
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				TAG, Context.MODE_PRIVATE);
		int savedVersion = sharedpreferences.getInt(KEY_VERSION, 0);
		int currentVersion = getVersionNum(context);
		// Example: saved 0 (never run) and current 12 stores 12 and returns true. A later start
		// with 12 returns false, and an update to 13 returns true again. commit writes
		// synchronously before the method returns.
		if (currentVersion != savedVersion) {
			sharedpreferences.edit().putInt(KEY_VERSION, currentVersion).commit();
			applicationId = android.os.Process.myPid();
			return true;
		} else {
			return false;
		}
	}

	public static boolean isPkgInstalled(Context context, String pkgName) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
			// An absent package throws NameNotFoundException, which maps to false.
			if (packageInfo != null) return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	public static String getDeviceId(Context context) {
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// IMEI（GSM）和MEID(CDMA)
		TelephonyManager telMng = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice = "";
		tmDevice = telMng.getDeviceId();
		String deviceId = "";
		// Installation.id is used only when both ANDROID_ID and the telephony id are empty.
		// Otherwise the two are concatenated, and a null part appears as the text "null".
		if (StringUtils.isEmpty(androidId) && StringUtils.isEmpty(tmDevice)) {
			deviceId = Installation.id(context);
		} else {
			deviceId = androidId + tmDevice;
		}

		// The combined id goes through HashUtils.getMD5 before it is returned.
		return HashUtils.getMD5(deviceId);
	}

	public static String getDeviceModel() {
		return Build.MODEL ;
	}

	public static String getDeviceBrand() {
		return Build.BRAND ;
	}

	public static int getDeviceVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static void startAppByPkg(Context ctx,String pkgName){
        try{
            Intent intent= ctx.getPackageManager().getLaunchIntentForPackage(pkgName);
            // If the lookup or the launch throws, a short toast is shown instead of passing the
            // error on.
            ctx.startActivity(intent);
        }catch (Exception e){
        	Toast.makeText(ctx, "未找到应用程序", Toast.LENGTH_SHORT).show();
        }


	}
	/**
	 * 是否为系统应用
	 */
	public static boolean isSystemApp(PackageInfo pInfo) {
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	/**
	 * 是否是系统更新的应用
	 */
	public static boolean isSystemUpdateApp(PackageInfo pInfo) {
		final int upApp = ApplicationInfo.FLAG_UPDATED_SYSTEM_APP ;
		return ((pInfo.applicationInfo.flags & upApp) != 0);
	}

	/**
	 * 是否是用户手动安装的应用
	 */
	public static boolean isUserApp(PackageInfo pInfo) {
		// True only when neither the system flag nor the updated-system flag is set.
		return !isSystemApp(pInfo) && !isSystemUpdateApp(pInfo);
	}
}

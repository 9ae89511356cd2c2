/*
 * Forwards each query unchanged to a UtilApk method whose name may differ, e.g. getVersionCode
 * calls getVersionNum and getSdkVersion calls getDeviceVersion.
 */
package com.cc.android.util;

import android.content.Context;

import com.seldarel.wcloud.ui.buscard.UtilApk;

/**
 * 设备与版本信息，由 UtilApk 提供
 */
public final class DeviceUtils {

	public static String getMetaValue(Context context, String key) {
		return UtilApk.getMetaValue(context, key);
	}

	public static int getVersionCode(Context context) {
		return UtilApk.getVersionNum(context);
	}

	public static String getAppVersion(Context context) {
		return UtilApk.getVersion(context);
	}

	public static String getDeviceId(Context context) {
		return UtilApk.getDeviceId(context);
	}

	public static String getModel() {
		return UtilApk.getDeviceModel();
	}

	public static int getSdkVersion() {
		return UtilApk.getDeviceVersion();
	}
}

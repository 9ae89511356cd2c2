package com.seldarel.wcloud;

import org.json.JSONObject;

import com.seldarel.wcloud.ui.buscard.HttpProxy;

/**
 * 服务器下发的应用配置（interface.php?m=system&a=config 的 data）
 */
public class AppConfig {
	private static JSONObject config;

	/**
	 * 从服务器读取配置；网络请求，须在后台线程调用
	 */
	public static boolean load() {
		try {
			JSONObject result = HttpProxy.excuteRequest("m=system&a=config", null, false);
			if (result.optInt("status", -1) == 0) {
				config = result.optJSONObject("data");
			}
		} catch (Exception e) {
		}
		return isReady();
	}

	public static boolean isReady() {
		return config != null;
	}

	public static JSONObject getConfig() {
		return config == null ? new JSONObject() : config;
	}

	public static boolean isModeSwitchEnabled() {
		return getConfig().optInt("mode_switch") == 1;
	}

	public static String getInfoPageUrl() {
		return getConfig().optString("info_url");
	}

	public static String getHelpPageUrl() {
		return getConfig().optString("help_url");
	}

	public static String getDownloadUrl() {
		return getConfig().optString("download_url");
	}

	public static String getShareBaseUrl() {
		return getConfig().optString("share_base_url");
	}

	public static String getShareImage() {
		return getConfig().optString("share_image");
	}
}

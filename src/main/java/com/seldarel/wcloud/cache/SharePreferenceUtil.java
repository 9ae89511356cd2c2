/*
 * Wraps one private preferences file for small persistent values. Every setter commits
 * synchronously, so a value is on disk when the call returns.
 */
package com.seldarel.wcloud.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储: uuid, 安装时间, 首次启动标记, 别名, 首页缓存
 */
public class SharePreferenceUtil {
	private static final String NAME = "wcloud_cache";
	private final SharedPreferences sp;

	public SharePreferenceUtil(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getUuid() {
		// Missing string values read as an empty string, never null.
		return sp.getString("uuid", "");
	}

	public void setUuid(String uuid) {
		sp.edit().putString("uuid", uuid).commit();
	}

	public String getInstallTime() {
		return sp.getString("installtime", "");
	}

	public void setInstallTime(String installTime) {
		sp.edit().putString("installtime", installTime).commit();
	}

	/** 是否显示引导页: true until the guide has been shown once */
	public boolean isFirstIn() {
		// Defaults to true, so a fresh install or cleared data shows the guide again.
		return sp.getBoolean("isFirstIn", true);
	}

	public void setFirstIn(boolean isFirstIn) {
		// GuideActivity writes false here after the user taps its button.
		sp.edit().putBoolean("isFirstIn", isFirstIn).commit();
	}

	public void setAlias(boolean alias) {
		sp.edit().putBoolean("alias", alias).commit();
	}

	public String getHomeJson() {
		return sp.getString("homeJson", "");
	}

	public void setHomeJson(String homeJson) {
		sp.edit().putString("homeJson", homeJson).commit();
	}
}

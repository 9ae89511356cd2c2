/*
 * Writes page views and share results as info lines to the Android log under one tag.
 */
package com.seldarel.wcloud.stats;

import android.util.Log;

/**
 * 页面与分享统计（写入日志）
 */
public class PageTracker {
	private static final String TAG = "PageTracker";

	public static void trackPage(String page, Object extra) {
		Log.i(TAG, "page " + page + (extra == null ? "" : " " + extra));
	}

	public static void trackShare(String shareType, String result, boolean isSms) {
		// Example: ("wechat", "ok", true) logs "share wechat sms ok".
		Log.i(TAG, "share " + shareType + (isSms ? " sms " : " ") + result);
	}
}

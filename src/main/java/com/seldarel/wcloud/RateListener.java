/*
 * On confirm, stores rate_open as 0 in the rateinfo preferences, then opens the market details
 * page for this app's own package name.
 */
package com.seldarel.wcloud;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.seldarel.wcloud.ui.CacheClearListener;

/**
 * 评价提示的"去评价"：打开应用市场的本应用页面，以后不再提示
 */
class RateListener implements CacheClearListener {
	private final ActMain activity;

	RateListener(ActMain activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		// commit() writes synchronously, so the value is saved even if the market launch sends
		// this app to the background.
		activity.getSharedPreferences("rateinfo", Context.MODE_PRIVATE).edit().putLong("rate_open", 0L).commit();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
		// NEW_TASK makes the market page start in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}

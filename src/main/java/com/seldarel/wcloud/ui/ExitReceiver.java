/*
 * Finishes its activity on any intent it receives, ignoring the intent and context, so the filter
 * it is registered with decides which broadcasts close the page.
 */
package com.seldarel.wcloud.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到退出应用的广播时关闭页面
 */
public class ExitReceiver extends BroadcastReceiver {
	private final Activity activity;

	public ExitReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}

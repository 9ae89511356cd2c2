/*
 * Reloads the FeedbackActivity's list through its adapter whenever a registered broadcast arrives.
 */
package com.seldarel.wcloud.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 新反馈、评价之后重新加载反馈列表
 */
class FeedbackReceiver extends BroadcastReceiver {
	private final FeedbackActivity activity;

	FeedbackReceiver(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.adapter.loadData();
	}
}

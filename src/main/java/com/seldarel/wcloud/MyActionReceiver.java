/*
 * Checks the "me" radio button in ActMain whenever the broadcast it is registered for arrives. The
 * receiver only holds the activity and does no other work.
 */
package com.seldarel.wcloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

/**
 * 广播 "my"：切换到"我的"页签
 */
class MyActionReceiver extends BroadcastReceiver {
	private final ActMain activity;

	MyActionReceiver(ActMain activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		((RadioButton) activity.findViewById(R.id.rb4_me)).setChecked(true);
	}
}

/*
 * On any broadcast it is registered for, refreshes the Me page's login views, skipping the update
 * when the fragment has no view.
 */
package com.seldarel.wcloud.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 登录、注销、修改资料、设置密码后刷新"我的"页头部
 */
public class LoginStateReceiver extends BroadcastReceiver {
	private final FragMe fragment;

	public LoginStateReceiver(FragMe fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (fragment.getView() != null) {
			fragment.updateLoginViews();
		}
	}
}

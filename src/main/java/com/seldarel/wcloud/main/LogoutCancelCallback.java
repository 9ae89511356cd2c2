/*
 * Cancel callback for the logout prompt that takes no action, so the session stays as it is.
 */
package com.seldarel.wcloud.main;

import android.support.v4.app.Fragment;

import com.seldarel.wcloud.ui.CancelCallback;

/**
 * 取消退出登录：保持登录
 */
public class LogoutCancelCallback implements CancelCallback {
	private final Fragment fragment;

	public LogoutCancelCallback(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel() {
	}
}

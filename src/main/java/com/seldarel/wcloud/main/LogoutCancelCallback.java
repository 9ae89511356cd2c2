package com.seldarel.wcloud.main;

import com.seldarel.wcloud.ui.CancelCallback;

/**
 * 取消退出登录：保持登录
 */
public class LogoutCancelCallback implements CancelCallback {
	private final FragMe fragment;

	public LogoutCancelCallback(FragMe fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel() {
	}
}

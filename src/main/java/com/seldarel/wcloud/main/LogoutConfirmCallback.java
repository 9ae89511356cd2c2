package com.seldarel.wcloud.main;

import android.content.Intent;

import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.ui.CacheClearListener;
import com.seldarel.wcloud.ui.buscard.AppConst;

/**
 * 确认退出登录：清除登录状态，发出 Logout 广播，刷新"我的"页头部
 */
public class LogoutConfirmCallback implements CacheClearListener {
	private final FragMe fragment;

	public LogoutConfirmCallback(FragMe fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirm() {
		Session.logout();
		fragment.getActivity().sendBroadcast(new Intent(AppConst.ACTION_LOGOUT));
		fragment.updateLoginViews();
	}
}

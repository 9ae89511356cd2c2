/*
 * Confirms logout for whichever of two fragments it was built with.
 */
package com.seldarel.wcloud.main;

import android.content.Intent;

import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.ui.CacheClearListener;
import com.seldarel.wcloud.ui.buscard.AppConst;

/**
 * 确认退出登录：清除登录状态，发出 Logout 广播，刷新"我的"页头部
 */
public class LogoutConfirmCallback implements CacheClearListener {
	private FragMe fragment;
	private MeFragment meFragment;

	public LogoutConfirmCallback(FragMe fragment) {
		this.fragment = fragment;
	}

	public LogoutConfirmCallback(MeFragment meFragment) {
		this.meFragment = meFragment;
	}

	@Override
	public void onConfirm() {
		// The session is cleared before the broadcast, so receivers already see the logged-out
		// state.
		Session.logout();
		// Only one field is set; the FragMe path is tried first, otherwise MeFragment's header is
		// refreshed instead.
		if (fragment != null) {
			fragment.getActivity().sendBroadcast(new Intent(AppConst.ACTION_LOGOUT));
			fragment.updateLoginViews();
		} else {
			meFragment.getActivity().sendBroadcast(new Intent(AppConst.ACTION_LOGOUT));
			meFragment.refreshHeader();
		}
	}
}

/*
 * Serves one of two home fragments, chosen by the constructor used. The navigation action makes
 * the content layout visible again, and for FragHome also clears the activity's exitBlocked flag;
 * any other action reloads home data with the matching load task.
 */
package com.seldarel.wcloud.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.seldarel.wcloud.ActMain;
import com.seldarel.wcloud.R;

/**
 * 首页：登录、注销后重新读取区块；搜索页关闭（"navigation"）后回到首页内容
 */
public class NavReceiver extends BroadcastReceiver {
	private FragHome fragment;
	private HomeFragment homeFragment;

	public NavReceiver(FragHome fragment) {
		this.fragment = fragment;
	}

	public NavReceiver(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// homeFragment is checked first because only one field is non-null; the later branches
		// rely on fragment being set.
		if (homeFragment != null && "navigation".equals(intent.getAction())) {
			homeFragment.getActivity().findViewById(R.id.atv_scroll_layout_content).setVisibility(View.VISIBLE);
		} else if (homeFragment != null) {
			new HomeFragment.LoadDataTask(homeFragment).execute();
		} else if ("navigation".equals(intent.getAction())) {
			((ActMain) fragment.getActivity()).exitBlocked = false;
			fragment.getActivity().findViewById(R.id.story).setVisibility(View.VISIBLE);
		} else {
			new LoadHomeTask(fragment).execute();
		}
	}
}

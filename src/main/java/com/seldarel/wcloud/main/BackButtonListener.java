package com.seldarel.wcloud.main;

import android.view.View;

/**
 * 设置页（SetActivity 中）的返回按钮：关闭页面
 */
public class BackButtonListener implements View.OnClickListener {
	private final SettingsFragment fragment;

	public BackButtonListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.activity.finish();
	}
}

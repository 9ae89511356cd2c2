/*
 * Reloads the fragment's web view when the title bar's right button is tapped, holding only the
 * fragment.
 */
package com.seldarel.wcloud.main;

import android.view.View;

/**
 * 活动页标题栏右侧按钮：刷新网页
 */
public class RightClickListener implements View.OnClickListener {
	private final ActivityFragment fragment;

	public RightClickListener(ActivityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.webView.reload();
	}
}

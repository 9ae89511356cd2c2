/*
 * Steps the fragment's web view back one page on click; with no history the click does nothing.
 */
package com.seldarel.wcloud.main;

import android.view.View;

/**
 * 活动页的返回按钮：网页后退
 */
public class BackClickListener implements View.OnClickListener {
	private final ActivityFragment fragment;

	public BackClickListener(ActivityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.webView.canGoBack()) {
			fragment.webView.goBack();
		}
	}
}

/*
 * Click listener that finishes the activity it was built with, whatever view was clicked.
 */
package com.seldarel.wcloud.ui;

import android.app.Activity;
import android.view.View;

/**
 * 标题栏返回按钮：关闭页面
 */
public class BackClickListener implements View.OnClickListener {
	private final Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

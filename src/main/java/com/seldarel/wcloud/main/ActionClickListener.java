/*
 * Passes its stored action string to IntentRouter.openUri on click, so in-app prefixes open a page
 * class and anything else opens as a web page.
 */
package com.seldarel.wcloud.main;

import android.app.Activity;
import android.view.View;

/**
 * 搜索结果：打开它的目标（网址或 wodongshanghai:// 页面）
 */
public class ActionClickListener implements View.OnClickListener {
	private final Activity activity;
	private final String actionId;

	public ActionClickListener(Activity activity, String actionId) {
		this.activity = activity;
		this.actionId = actionId;
	}

	@Override
	public void onClick(View v) {
		IntentRouter.openUri(activity, actionId);
	}
}

package com.seldarel.wcloud.ui;

import android.app.Activity;

/**
 * 分享（BaseActivity 页面的名字）：即 ShareTypeResolver，文字经系统的分享面板（ACTION_SEND）发出
 */
public class ShareDialog extends ShareTypeResolver {

	public ShareDialog(String text, String imageUrl, String url) {
		super(text, imageUrl, url);
	}

	public void show(Activity activity) {
		share(activity);
	}
}

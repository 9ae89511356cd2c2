package com.seldarel.wcloud.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享：文字（含链接）经系统的分享面板（ACTION_SEND）发出
 */
public class ShareDialog {
	private final String text;
	private final String imageUrl;
	private final String url;

	public ShareDialog(String text, String imageUrl, String url) {
		this.text = text;
		this.imageUrl = imageUrl;
		this.url = url;
	}

	public void show(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
}

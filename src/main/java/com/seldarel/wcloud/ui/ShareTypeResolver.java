package com.seldarel.wcloud.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享：文字经系统的分享面板（ACTION_SEND）发出
 */
public class ShareTypeResolver {
	private String text;
	private String imageUrl;
	private String link;

	public ShareTypeResolver(String text, String imageUrl, String link) {
		this.text = text;
		this.imageUrl = imageUrl;
		this.link = link;
	}

	public void share(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * 分享文字和链接（图片不随系统分享面板发出）
	 */
	public void shareImage(Activity activity) {
		share(activity);
	}
}

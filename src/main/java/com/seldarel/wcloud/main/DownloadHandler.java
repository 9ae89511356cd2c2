/*
 * Hands each download URL from the activity page's web view to the system as a view intent; user
 * agent, disposition, type and length are ignored.
 */
package com.seldarel.wcloud.main;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 活动页中的下载链接交给系统（浏览器）处理
 */
public class DownloadHandler implements DownloadListener {
	private final ActivityFragment fragment;

	public DownloadHandler(ActivityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}

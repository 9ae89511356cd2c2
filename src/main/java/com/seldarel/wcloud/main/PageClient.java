/*
 * Web view client for the activity page.
 */
package com.seldarel.wcloud.main;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldarel.wcloud.ui.buscard.AppConst;

/**
 * 活动页：页面加载完成后才可调用页面的 JS；应用内页面的链接（wodongshanghai://、geecloud://）由 IntentRouter 打开
 */
public class PageClient extends WebViewClient {
	private final ActivityFragment fragment;

	public PageClient(ActivityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// In-app scheme links open natively and the web view is told the load was handled;
		// returning false lets it load every other URL itself.
		if (url.startsWith(AppConst.WODONGSHANGHAI_URL_PREFIX) || url.startsWith(AppConst.GEECLOUD_URL_PREFIX)) {
			IntentRouter.openUri(fragment.getActivity(), url);
			return true;
		}
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Set after each page finishes, so the fragment knows the page's scripts can be called.
		fragment.jsReady = true;
	}
}

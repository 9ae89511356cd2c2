/*
 * Answers every geolocation prompt from a web page by granting access to that origin without
 * retaining the choice, so the page is asked again next time.
 */
package com.seldarel.wcloud.main;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * 活动页：允许网页定位
 */
public class ChromeClient extends WebChromeClient {
	private final ActivityFragment fragment;

	public ChromeClient(ActivityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		callback.invoke(origin, true, false);
	}
}

/*
 * Hosts a web page in a fragment and connects it to the app through a JavaScript bridge object
 * exposed to the page as "commpreObject". onActivityCreated sets the address, title and post body,
 * then initWebView configures the WebView, registers the bridge and clients, and loads the page.
 * Share results from the share SDK and activity results are wrapped in a JSON envelope with
 * "data", "status" and "msg" and handed back to the page through the bridge's callBack. onDestroy
 * pauses, empties and destroys the WebView, then clears the field.
 */
package com.seldarel.wcloud.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.system.text.ShortMessage;

import com.cc.android.util.StringUtils;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.stats.PageTracker;
import com.seldarel.wcloud.phonegap.CommpreObject;
import com.seldarel.wcloud.ui.FragBase;
import com.seldarel.wcloud.ui.ShareTypeResolver;

import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFragment extends FragBase implements PlatformActionListener {
	/**
	 * Address loaded by initWebView; it must be set before initWebView runs.
	 */
	private String url;
	WebView webView;
	CommpreObject bridge;

	/**
	 * Reset to false every time initWebView creates a new bridge.
	 */
	boolean jsReady;

	private String title;
	private String callbackId;
	private String postData;
	private ImageView placeholderView;

	private DownloadListener downloadListener = new DownloadHandler(this);
	private View.OnClickListener backClickListener = new BackClickListener(this);
	private View.OnClickListener rightClickListener = new RightClickListener(this);

	/**
	 * Answers the page's pending callback named by callbackId. It needs initWebView to have
	 * created the bridge first, or it throws NullPointerException.
	 */
	private void sendToPage(JSONObject callback) {
		bridge.callBack(callbackId, callback.toString());
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		// The Handler is created on the calling thread, which is the UI thread when
		// onActivityCreated runs.
		bridge = new CommpreObject(getActivity(), webView, new Handler());
		// The interface is added before the page loads, so the first page can already call the
		// bridge.
		webView.addJavascriptInterface(bridge, "commpreObject");

		jsReady = false;

		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(true);
		settings.setAllowFileAccess(false);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		webView.setInitialScale(0);

		webView.setDownloadListener(downloadListener);
		webView.setWebViewClient(new PageClient(this));

		webView.requestFocus();

		settings.setGeolocationEnabled(true);
		webView.setWebChromeClient(new ChromeClient(this));

		// without post data the page is loaded with GET, otherwise the data is posted
		if (StringUtils.isEmpty(postData)) {
			webView.loadUrl(url);
		} else {
			try {
				byte[] bytes = EncodingUtils.getBytes(postData, "base64");

				bytes = postData.getBytes();
				// The body is the platform-default-charset bytes of postData.
				webView.postUrl(url, bytes);

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here because the layout from onCreateView exists by now.
		placeholderView = (ImageView) findView(R.id.pager_placeholder);
		webView = (WebView) findView(R.id.webView);

		url = "http://v2.app.example/?m=huodong4&a=huodong_list";
		title = "活动";
		// Whether this post body is empty decides, inside initWebView, between a GET load and a
		// POST.
		postData = IntentRouter.buildPostData(true);
		// initWebView loads the page at once, so url and postData must be assigned above it.
		initWebView();
		if (title != null) {
			setTitle(title);
		}

		setBackClickListener(backClickListener);
		setBackButtonVisibility(View.VISIBLE);
		placeholderView.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_home_page, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The bridge exists here because onActivityCreated, which creates it, runs before
		// onResume.
		bridge.onRefresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 returns a value to the page. The "result" extra goes back with
		// status 1 to the callback named in the "callback" extra, not to callbackId. A null Intent
		// here would throw.
		if (100 == resultCode) {
			String phone = data.getExtras().getString("result");
			String callback = data.getExtras().getString("callback");

			JSONObject obj = new JSONObject();
			try {
				obj.put("data", phone);
				obj.put("status", 1);
				obj.put("msg", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			bridge.callBack(callback, obj.toString());

		}

		// The base class is always called, so other result codes still reach it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		Toast.makeText(getActivity(), "分享已取消", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Log.d(this.getClass().getSimpleName(), res.toString());

		String shareType = ShareTypeResolver.getShareType(platform);

		JSONObject data = new JSONObject();
		try {
			// The page learns which platform the share went to, as resolved by ShareTypeResolver.
			data.put("shareType", shareType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("data", data);
			obj.put("status", 1);
			obj.put("msg", "分享成功");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The page is answered before the share is tracked.
		sendToPage(obj);

		// The last argument is true only when the share went through ShortMessage.
		PageTracker.trackShare(shareType, res.toString(), platform instanceof ShortMessage);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is null if onActivityCreated never ran or destroy already happened. Clearing
		// the field stops later code from using a destroyed view.
		if (webView != null) {
			webView.onPause();
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable e) {
		e.printStackTrace();

		JSONObject obj = new JSONObject();
		try {
			obj.put("data", "");
			// A failure uses the same envelope as a success, but with status -1 and empty data.
			obj.put("status", -1);
			obj.put("msg", "分享失败");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		sendToPage(obj);

		Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
	}
}

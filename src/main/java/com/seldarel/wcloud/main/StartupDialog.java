/*
 * Shows a full-screen splash that can't be cancelled and, once shown, loads app config, then home
 * data, then prefetches each advert image on a background thread. When loading ends, it dismisses
 * itself if it is still showing and broadcasts LOADING_WILL_DISMISS from the host activity, so
 * listeners learn that loading is over.
 */
package com.seldarel.wcloud.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

import org.json.JSONArray;

import com.cc.android.image.BitmapCache;
import com.seldarel.wcloud.AppConfig;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.data.HomeDataManager;
import com.seldarel.wcloud.ui.buscard.AppConst;

/**
 * 启动页：盖在 ActMain 上，读取应用配置、首页区块和广告图，完成后关闭并发出 LOADING_WILL_DISMISS 广播
 */
public class StartupDialog extends Dialog {
	private final Activity activity;

	public StartupDialog(Activity activity) {
		super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_startup);
		// The window is stretched to MATCH_PARENT both ways so the splash covers the activity
		// beneath it.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		setCancelable(false);
	}

	@Override
	public void show() {
		super.show();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Config must load first because the advert list is read from it just below.
				AppConfig.load();
				HomeDataManager.getInstance().load();
				JSONArray adverts = AppConfig.getConfig().optJSONArray("advert_imgs");
				// A missing advert_imgs array skips prefetching; each entry's img URL is fetched
				// into the bitmap cache.
				for (int i = 0; adverts != null && i < adverts.length(); i++) {
					BitmapCache.getInstance().fetch(adverts.optJSONObject(i).optString("img"));
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (isShowing()) {
					dismiss();
				}
				// Sent whether or not the dialog was still showing.
				activity.sendBroadcast(new Intent(AppConst.ACTION_LOADING_WILL_DISMISS));
			}
		}.execute();
	}
}

/*
 * Loads store data off the main thread, then builds the banners only if loading returned true and
 * the fragment still has a view, so a destroyed layout is never touched.
 */
package com.seldarel.wcloud.main;

import android.os.AsyncTask;

/**
 * 读取商城区块，然后显示
 */
public class BannerLoadTask extends AsyncTask<Void, Void, Boolean> {
	private final StoreFragment fragment;

	public BannerLoadTask(StoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return fragment.dataManager.load();
	}

	@Override
	protected void onPostExecute(Boolean loaded) {
		if (loaded && fragment.getView() != null) {
			fragment.buildBanners();
		}
	}
}

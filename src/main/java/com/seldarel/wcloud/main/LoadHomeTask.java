/*
 * Loads the home data off the main thread; on success with a live view it renders the blocks
 * first, then calls refreshAll, in that order.
 */
package com.seldarel.wcloud.main;

import android.os.AsyncTask;

/**
 * 读取首页区块，然后显示
 */
public class LoadHomeTask extends AsyncTask<Void, Void, Boolean> {
	private final FragHome fragment;

	public LoadHomeTask(FragHome fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return fragment.dataManager.load();
	}

	@Override
	protected void onPostExecute(Boolean loaded) {
		if (loaded && fragment.getView() != null) {
			fragment.renderBlocks();
			fragment.refreshAll();
		}
	}
}

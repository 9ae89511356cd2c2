/*
 * Loads the Me page data in the background and, if that succeeded and the fragment's view still
 * exists, builds its blocks on the main thread.
 */
package com.seldarel.wcloud.main;

import android.os.AsyncTask;

/**
 * 读取"我的"页区块，然后显示
 */
public class LoadDataTask extends AsyncTask<Void, Void, Boolean> {
	private final FragMe fragment;

	public LoadDataTask(FragMe fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return fragment.appData.load();
	}

	@Override
	protected void onPostExecute(Boolean loaded) {
		if (loaded && fragment.getView() != null) {
			fragment.loadBlocks();
		}
	}
}

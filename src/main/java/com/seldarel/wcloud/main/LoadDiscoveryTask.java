/*
 * Loads the discovery data off the main thread and fills the list only when loading returned true
 * and the fragment still has a view.
 */
package com.seldarel.wcloud.main;

import android.os.AsyncTask;

/**
 * 读取发现页的区块，然后显示
 */
public class LoadDiscoveryTask extends AsyncTask<Void, Void, Boolean> {
	private final DiscoveryFragment fragment;

	public LoadDiscoveryTask(DiscoveryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return fragment.store.load();
	}

	@Override
	protected void onPostExecute(Boolean loaded) {
		if (loaded && fragment.getView() != null) {
			fragment.populateList();
		}
	}
}

/*
 * On confirmation, clears the cache through a new CacheStore for the fragment's activity, then
 * shows a message through the fragment.
 */
package com.seldarel.wcloud.main;

import com.seldarel.wcloud.cache.CacheStore;
import com.seldarel.wcloud.ui.CacheClearListener;

/**
 * 确认清除缓存
 */
public class ClearCacheCallback implements CacheClearListener {
	private final SettingsFragment fragment;

	public ClearCacheCallback(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirm() {
		new CacheStore(fragment.getActivity()).clear();
		fragment.showMessage("缓存已清除");
	}
}

/*
 * Advances one of three banner pagers by one page when run.
 */
package com.seldarel.wcloud.main;

import com.cc.android.widget.GCViewPager;

/**
 * 广告栏自动翻到下一页（页面停下 5 秒后；翻页停下后又会安排下一次）
 */
public class AutoScrollTask implements Runnable {
	/**
	 * Only the field matching the constructor used is set; run picks the pager in the order home,
	 * store, homeFragment.
	 */
	private FragHome home;
	private StoreFragment store;
	private HomeFragment homeFragment;

	public AutoScrollTask(FragHome home) {
		this.home = home;
	}

	public AutoScrollTask(StoreFragment store) {
		this.store = store;
	}

	public AutoScrollTask(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void run() {
		GCViewPager pager = home != null ? home.bannerPager : store != null ? store.pager : homeFragment.bannerPager;
		// Skips when the pager or its adapter is missing or has no pages, so an empty banner is
		// left alone.
		if (pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		}
	}
}

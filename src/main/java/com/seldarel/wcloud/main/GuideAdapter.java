/*
 * Pager adapter over a fixed array of prebuilt views: each page is its view, added to the
 * container when needed and removed when the pager drops it.
 */
package com.seldarel.wcloud.main;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一组页面（FirstImgDialog.pageViews 的广告图页；GuideMapDialog.pages 的引导页）
 */
public class GuideAdapter extends PagerAdapter {
	private final View[] pages;

	public GuideAdapter(FirstImgDialog dialog) {
		this(dialog.pageViews);
	}

	GuideAdapter(View[] pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are their own keys, so an identity comparison matches a view to its page.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages[position]);
		return pages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

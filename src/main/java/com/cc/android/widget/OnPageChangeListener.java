/*
 * Mirror of the support ViewPager page-change callbacks, to which GCViewPager forwards.
 */
package com.cc.android.widget;

/**
 * Page changes of a GCViewPager.
 */
public interface OnPageChangeListener {
	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);

	void onPageScrollStateChanged(int state);
}

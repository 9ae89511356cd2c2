/*
 * ViewPager whose setOnPageChangeListener takes this package's own listener interface and adapts
 * it to the support library's, forwarding all three callbacks with their arguments unchanged.
 */
package com.cc.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that reports its page changes to an OnPageChangeListener.
 */
public class GCViewPager extends ViewPager {

	public GCViewPager(Context context) {
		super(context);
	}

	public GCViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(final com.cc.android.widget.OnPageChangeListener listener) {
		// This goes through the single-listener setter of super, so each call replaces the
		// previous listener; a null listener throws on the first page event.
		super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}
}

package com.seldarel.wcloud.main;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 引导页（GuideMapDialog.pages）
 */
public class GuidePagerAdapter extends PagerAdapter {
	private final GuideMapDialog dialog;

	public GuidePagerAdapter(GuideMapDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		return dialog.pages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(dialog.pages[position]);
		return dialog.pages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

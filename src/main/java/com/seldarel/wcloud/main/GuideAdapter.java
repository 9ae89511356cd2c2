package com.seldarel.wcloud.main;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 广告图页（FirstImgDialog.pageViews）
 */
public class GuideAdapter extends PagerAdapter {
	private final FirstImgDialog dialog;

	public GuideAdapter(FirstImgDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		return dialog.pageViews.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(dialog.pageViews[position]);
		return dialog.pageViews[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

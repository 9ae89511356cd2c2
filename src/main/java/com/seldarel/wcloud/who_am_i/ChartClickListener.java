/*
 * Restarts the pie chart's animation on click; the clicked view must be a ChartView or the cast
 * throws.
 */
package com.seldarel.wcloud.who_am_i;

import android.view.View;

/**
 * 点击饼图：重新播放动画
 */
public class ChartClickListener implements View.OnClickListener {
	private final WhoAmIActivity activity;

	public ChartClickListener(WhoAmIActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((ChartView) v).restartAnimation();
	}
}

/*
 * Runnable that calls showLevel, showChart and showPackageBars on the activity, in that order.
 */
package com.seldarel.wcloud.who_am_i;

/**
 * 头部信息显示后，依次显示等级条、饼图与图例、柱状图
 */
public class HeaderAnimator implements Runnable {
	private final WhoAmIActivity activity;

	public HeaderAnimator(WhoAmIActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showLevel();
		activity.showChart();
		activity.showPackageBars();
	}
}

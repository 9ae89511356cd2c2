/*
 * Feeds touch events into the home banner timer, pausing automatic scrolling while a finger is
 * down.
 */
package com.seldarel.wcloud.main;

import android.view.MotionEvent;

import com.seldarel.wcloud.ActListener;

/**
 * 触摸屏幕时暂停首页广告栏的自动翻页，松开 5 秒后继续
 */
public class ActListenerImpl implements ActListener {
	private final FragHome fragment;

	public ActListenerImpl(FragHome fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTouch(MotionEvent event) {
		// Removing on every event keeps at most one scroll queued, even after repeated up or
		// cancel events.
		fragment.bannerHandler.removeCallbacks(fragment.autoScrollTask);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			fragment.bannerHandler.postDelayed(fragment.autoScrollTask, 5000);
		}
	}
}

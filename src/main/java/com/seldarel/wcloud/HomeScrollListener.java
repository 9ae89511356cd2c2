/*
 * Callback through which MainActivity forwards its pager's scroll-state changes to registered
 * pages.
 */
package com.seldarel.wcloud;

/**
 * MainActivity 的页面滑动：state 为 ViewPager 的滚动状态（0 静止，1 拖动，2 惯性滑动）
 */
public interface HomeScrollListener {

	void onScrollStateChanged(int state);
}

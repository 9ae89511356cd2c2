/*
 * Adapts LoadingListener to the bar callbacks through default methods, so implementers only write
 * onShowBar and onHideBar.
 */
package com.seldarel.wcloud.ui;

/**
 * BaseActivity/BaseFragment 页面的后台任务回调：开始时显示页头的加载条（onShowBar），结束时隐藏（onHideBar）。
 * 即 ActBase/FragBase 的 LoadingListener，后台任务（ServerTask、VerifyCodeHelper）两种页面都可以传。
 */
public interface PageStateListener extends LoadingListener {

	void onShowBar(PageEvent e);

	void onHideBar(PageEvent e);

	@Override
	default void onLoadingStart(LoadingEvent event) {
		// A fresh PageEvent is made on each call; the incoming event is not passed on.
		onShowBar(new PageEvent());
	}

	@Override
	default void onLoadingEnd(LoadingEvent event) {
		onHideBar(new PageEvent());
	}
}

/*
 * Callbacks a background task calls when it starts and when it ends.
 */
package com.seldarel.wcloud.ui;

/**
 * 后台任务开始、结束时的回调，页面据此显示或关闭加载框
 */
public interface LoadingListener {

	void onLoadingStart(LoadingEvent event);

	void onLoadingEnd(LoadingEvent event);
}

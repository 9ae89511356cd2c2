/*
 * Runs after each keystroke and searches only when no newer input came in the last 1.5 seconds.
 */
package com.seldarel.wcloud.main;

/**
 * 输入停下 1.5 秒后搜索；输入框为空时清空并隐藏结果
 */
public class SearchRunnable implements Runnable {
	private final SearchFragment fragment;

	public SearchRunnable(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// 之后又有输入时由那次输入的 SearchRunnable 处理
		if (System.currentTimeMillis() - fragment.lastInputTime < 1500) {
			return;
		}
		// A true result starts a server search; a false one, with the fragment resumed, empties
		// and hides the results.
		if (fragment.searchIfNotEmpty()) {
			new SearchTask(fragment).execute();
		} else if (fragment.isResumed()) {
			fragment.clearResults();
			fragment.hideResults();
		}
	}
}
